/*
 * Renders one purchase record per row: buyer name and avatar, payment time, order number, product
 * title, unit price, quantity, first product image and amount paid. One SpannableStringBuilder
 * field is reused for every composite label. Each label is cleared, appended and passed to setText
 * before the next clear, so the steps must stay in that order. Taps on the product picture and
 * avatar reach the host as child clicks rather than item clicks.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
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
import com.eltator.world.entity.tab.travel_manager.UserPurchaseJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class PurchaseUserListAdapter extends BaseQuickRCVAdapter {

    public PurchaseUserListAdapter(@Nullable List data) {
        super(R.layout.item_purchase_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPurchase(helper, (UserPurchaseJson.DataBean.ListBean) item);
    }

    protected void bindPurchase(BaseViewHolder helper, UserPurchaseJson.DataBean.ListBean data) {
        helper.setText(R.id.purchase_user_name, data.getNickName());
        ImageLoader.loadAvatar(mContext, (ImageView) helper.getView(R.id.purchase_user_avatar), data.getHeadUrl());
        // Clearing first matters because the builder still holds the previous row's last label;
        // without it the texts would run together.
        textBuilder.clear();
        textBuilder.append("支付时间：").append(data.getPayTime());
        helper.setText(R.id.purchase_time, textBuilder);
        textBuilder.clear();
        textBuilder.append("订单编号：").append(data.getOrderNo());
        helper.setText(R.id.order_no_purchase_user, textBuilder);
        helper.setText(R.id.purchase_product_title, data.getGoodsTitle());
        textBuilder.clear();
        // The span starts at index 1, so only the amount is enlarged and the ¥ sign keeps the
        // default size; in ¥25 the span covers 25.
        textBuilder.append("¥").append(StringUtils.nullToZero(data.getSinglePrice()));
        textBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(18.0F)), 1, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.purchase_product_price, textBuilder);
        textBuilder.clear();
        textBuilder.append("x")
                .append(data.getGoodsUnitNum());
        helper.setText(R.id.purchase_product_num, textBuilder);
        // The main picture field is parsed as a JSON array of URL strings, and only the first
        // entry is shown; an empty or null list leaves url as an empty string.
        List<String> list = JSONArray.parseArray(
                data.getGoodsMainPicUrl(),
                String.class);
        String url = "";
        if (!ListUtils.isEmpty(list)) {
            url = list.get(0);
        }
        ImageLoader.loadImage(mContext,
                (ImageView) helper.getView(R.id.purchase_product_main_picture), url);
        textBuilder.clear();
        textBuilder.append("实付：¥");
        textBuilder.append(data.getRealAmount());
        // This writes purchase_product_price a second time, so the paid-amount label replaces the
        // unit price text set above.
        helper.setText(R.id.purchase_product_price, textBuilder);
        // Registering these ids routes taps on the product picture and avatar to the adapter's
        // OnItemChildClickListener with the row position.
        helper.addOnClickListener(R.id.purchase_product_main_picture, R.id.purchase_user_avatar);
    }


    /**
     * Shared by all binds of this adapter; each label is cleared before it is rebuilt.
     */
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

}
