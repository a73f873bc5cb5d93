/*
 * Binds order-confirmation product rows. Each item is cast to ProductDetailJson.DataBean, and
 * bindOrderItem fills in the title, a price with enlarged digits, a day count after "x" and the
 * first product picture. One SpannableStringBuilder field builds the price and then the day text,
 * and it is cleared before each fill.
 */
package com.eltator.world.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 确认订单商品Adapter
 */
public class ConfirmOrderAdapter extends BaseQuickRCVAdapter {
    /**
     * A scratch buffer shared by the price and day views; every use starts with clear().
     */
    private SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
    private String days;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindOrderItem(holder, (ProductDetailJson.DataBean) item);
    }

    protected void bindOrderItem(BaseViewHolder holder, ProductDetailJson.DataBean entity) {
        holder.setText(R.id.item_order_title, entity.getTitle());

        //商品单价
        priceBuilder.clear();
        priceBuilder.append("¥").append(StringUtils.formatMoneyOrDash(entity.getSinglePrice()));
        // The span starts at index 1, so the "¥" keeps its default size and only the amount is
        // drawn at 24 scaled px. For example, "¥12.00" enlarges just "12.00".
        priceBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(24f)),
                1, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.item_single_price, priceBuilder);

        //天数
        priceBuilder.clear();
        priceBuilder.append("x").append(days);
        holder.setText(R.id.item_days_order, priceBuilder);

        //商品图片
        String imgUrl = "";
        // mainPicture holds a JSON array of strings, and only the first entry is shown. When the
        // list is empty, imgUrl stays as initialised and is passed to the loader unchanged.
        List<String> imgs = JSONArray.parseArray(entity.getMainPicture(), String.class);
        if (!ListUtils.isEmpty(imgs)) {
            imgUrl = imgs.get(0);
        }
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_order_image), imgUrl);
    }

    protected ConfirmOrderAdapter() {
        super(0, null);
    }
}
