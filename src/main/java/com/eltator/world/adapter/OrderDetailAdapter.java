/*
 * Binds each goods entry of an order's detail into one row holding the first cover picture, the
 * goods title and an order number line built in a builder field that is cleared before each use.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.order.OrderDetailJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 订单详情商品列表
 */
public class OrderDetailAdapter extends BaseQuickRCVAdapter<OrderDetailJson.DataBean, BaseViewHolder> {

    //拼接文本（固定部分 + 动态部分）
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailJson.DataBean item) {
        bindOrderDetail(helper, item);
    }

    public OrderDetailAdapter(@Nullable List<OrderDetailJson.DataBean> data){
        super(R.layout.item_order_detail_goods, data);
    }

    protected void bindOrderDetail(BaseViewHolder helper, OrderDetailJson.DataBean item){
        // The picture field is parsed as a JSON array of URLs; only the first is loaded, and an
        // empty list loads an empty URL.
        List<String> picList = JSONArray.parseArray(item.getGoodsMainPicUrl(), String.class);
        String imgUrl = "";
        if (!ListUtils.isEmpty(picList)) {
            imgUrl = picList.get(0);
        }
        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_order_detail_goods_cover), imgUrl);
        helper.setText(R.id.tv_order_detail_goods_name, item.getGoodsTitle());
        spannableBuilder.clear();
        // The label and order number are joined fresh for each row, since clear drops the previous
        // row's text.
        spannableBuilder.append("订单号：").append(item.getOrderNo());
        helper.setText(R.id.tv_order_detail_order_no, spannableBuilder);
    }
}
