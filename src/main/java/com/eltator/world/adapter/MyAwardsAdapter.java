/*
 * Binds the user's award list with a cover image, a name, a win-date line rebuilt from the award
 * time, a received stamp for status "2", and a divider hidden above the first row.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.luck_draw.MyAwardsJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class MyAwardsAdapter extends BaseQuickRCVAdapter {
    /**
     * Reused for every row's date line and cleared at the start of each bind.
     */
    private SpannableStringBuilder endDateText;

    public MyAwardsAdapter(@Nullable List data) {
        super(R.layout.item_registration_and_awards, data);
        endDateText = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAward(helper,(MyAwardsJson.DataBean.ListBean) item);
    }

    protected void bindAward(BaseViewHolder holder, MyAwardsJson.DataBean.ListBean item) {
        String coverUrl = item.getAwardPicUrl();
        // A bracketed value loses two characters at each end, so ["a.jpg"] becomes a.jpg; other
        // values pass through unchanged.
        if (coverUrl.contains("[")) {
            coverUrl = coverUrl.substring(2,coverUrl.length() - 2);
        }
        ImageLoader.loadImage(mContext,(ImageView) holder.getView(R.id.item_img),coverUrl);
        holder.setText(R.id.item_title_registration_and_awards, StringUtils.nullToDash(item.getAwardName()));
        endDateText.clear();
        endDateText.append("· 获得时间：");
        // The label stays even when the time is empty, leaving just the prefix.
        if (!TextUtils.isEmpty(item.getAwardTime())) {
            // The time must have at least ten characters; characters 0-3, 5-6 and 8-9 are joined
            // with slashes, dropping those at indexes 4 and 7.
            String time = item.getAwardTime().substring(0,10);
            String year = time.substring(0,4);
            String month = time.substring(5,7);
            String day = time.substring(8,10);
            endDateText.append(year).append("/").append(month).append("/").append(day);
        }
        holder.setText(R.id.item_end_date,endDateText);
        if (TextUtils.equals("2",item.getAwardStatus())) { // 已领取
            holder.setGone(R.id.img_has_end,true);
            holder.setImageResource(R.id.img_has_end,R.mipmap.img_received);
        }else {
            holder.setGone(R.id.img_has_end,false);
        }
        // The first row has no divider above it.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.line_my_awards,false);
        }else {
            holder.setGone(R.id.line_my_awards,true);
        }
    }
}
