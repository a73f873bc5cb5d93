/*
 * Binds the expert's own product list with a title, the first cover picture from a JSON array, a
 * styled daily-price line, and edit and delete buttons reported through the child-click listener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class MyProductListAdapter extends BaseQuickRCVAdapter<ExpertProductListJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * Shared price builder, cleared on each bind before the line is rebuilt.
     */
    private SpannableStringBuilder priceText;

    public MyProductListAdapter(@Nullable List data) {
        super(R.layout.item_my_product, data);
        priceText = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertProductListJson.DataBean.ListBean item) {
        bindProduct(helper,(ExpertProductListJson.DataBean.ListBean) item);
    }

    protected void bindProduct(BaseViewHolder holder, ExpertProductListJson.DataBean.ListBean item) {
        holder.setText(R.id.title_my_product,item.getTitle());
        String coverUrl = "";
        // An empty picture list leaves the cover URL empty.
        List pictureList = JSONArray.parseArray(item.getMainPicture(), String.class);
        if (!ListUtils.isEmpty(pictureList)) {
            coverUrl = (String) pictureList.get(0);
        }
        ImageLoader.loadImage(mContext,(ImageView) holder.getView(R.id.cover_my_product),coverUrl);
        priceText.clear();
        priceText.append(mContext.getString(R.string.text_average_daily_price)).append(" ");
        // start marks the ¥ sign and startSize the first digit, so the colour span covers ¥ plus
        // the price while the 24-unit size span covers only the price; with a four-character label
        // plus a space, start is 5 and startSize is 6.
        int start = priceText.length();
        priceText.append("¥");
        int startSize = priceText.length();
        priceText.append(item.getSinglePrice());
        priceText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext,R.color.color_e97b18)),
                start,priceText.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceText.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(24.0F)),
                startSize,priceText.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.setText(R.id.price_my_product,priceText);
        // Both buttons report to the same child-click listener, which tells them apart by view id.
        holder.addOnClickListener(R.id.edit_my_product,R.id.delete_my_product);
    }
}
