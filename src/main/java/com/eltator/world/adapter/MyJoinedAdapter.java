/*
 * Binds joined-circle cards with a cover, a name, a post count and a button that always reads as
 * browse in its selected state and reports taps through the child-click listener.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.MyCircleJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class MyJoinedAdapter extends BaseQuickRCVAdapter<MyCircleJson.DataBean.ListBean, BaseViewHolder> {
    private SpannableStringBuilder countText;
    public MyJoinedAdapter(Context context, @Nullable List<MyCircleJson.DataBean.ListBean> data) {
        super(R.layout.item_hot_circle,data);
        // The passed context becomes mContext, which binding uses for image loading and string
        // lookup.
        mContext = context;
        countText = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCircleJson.DataBean.ListBean item) {
        bindJoined(helper,(MyCircleJson.DataBean.ListBean) item);

    }

    protected void bindJoined(BaseViewHolder holder,MyCircleJson.DataBean.ListBean item ) {
        String coverUrl = item.getMainPic();
        // The main picture string must have at least four characters; two are always cut from each
        // end, so ["a.jpg"] becomes a.jpg.
        coverUrl = coverUrl.substring(2,coverUrl.length() - 2);
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_img_cover_hot_circle), coverUrl);
        holder.setText(R.id.item_circle_name, StringUtils.nullToDash(item.getTitle()));
        countText.clear();
        // The count label is the prefix 动态 followed by the post count passed through nullToZero;
        // the builder is cleared first because every row shares it.
        countText.append("动态").append(StringUtils.nullToZero(item.getCountPosts()));
        holder.setText(R.id.item_dynamic_num,countText);
        DpTextView dpTextView = holder.getView(R.id.follow_or_browse);
        dpTextView.setText(mContext.getString(R.string.text_browse_circle));
        dpTextView.setSelected(true);
        holder.addOnClickListener(R.id.follow_or_browse);
    }
}
