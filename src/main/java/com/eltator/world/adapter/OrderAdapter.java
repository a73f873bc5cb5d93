/*
 * Binds each order into one row: order number, quantity, goods title, main picture, status views,
 * unit price and amount. convert calls bindOrder, which writes every text through one builder
 * field. updateStatusViews also writes into that builder, so each block clears it before appending
 * and the order of blocks matters. The status decides the status text and colours, the time label,
 * whether the first action shows, and whether the amount is labelled as due or paid. Both action
 * buttons report clicks through listeners on the adapter.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.order.MyOrderJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseQuickRCVAdapter<MyOrderJson.DataBean.ListBean, BaseViewHolder> {

    //拼接文本（固定部分 + 动态部分）
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    @Override
    protected void convert(BaseViewHolder helper, MyOrderJson.DataBean.ListBean item) {
        bindOrder(helper, item);
    }

    public OrderAdapter(@Nullable List<MyOrderJson.DataBean.ListBean> data){
        super(R.layout.item_my_order, data);
    }

    protected void bindOrder(BaseViewHolder helper, MyOrderJson.DataBean.ListBean item){
        //订单编号
        spannableBuilder.clear();
        spannableBuilder.append(mContext.getString(R.string.text_order_no)).append(item.getOrderNo());
        helper.setText(R.id.order_no_my_order, spannableBuilder);
        //数量
        spannableBuilder.clear();
        spannableBuilder.append("x").append(item.getGoodsUnitNum());
        helper.setText(R.id.num_my_order, spannableBuilder);
        //商品名
        helper.setText(R.id.goods_title_my_order, TextUtils.isEmpty(item.getGoodsTitle()) ?
                StringUtils.nullToDash(item.getGoodsDescribe()) : item.getGoodsTitle());
        //截取图片地址
        List<String> urlList = JSONArray.parseArray(item.getGoodsMainPicUrl(), String.class);
        // The main picture field is a JSON array of URLs; its first entry is loaded, and an empty
        // list loads an empty URL.
        String url = "";
        if (!ListUtils.isEmpty(urlList)) {
            url = urlList.get(0);
        }
        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.main_picture_my_order), url);
        // The money view is passed as the last view, so the status colours set there apply to the
        // amount text. The call reuses the shared builder, so it runs after the order number is
        // set and before the price is built.
        updateStatusViews(item, helper.getView(R.id.order_status_my_order),
                helper.getView(R.id.time_my_order), helper.getView(R.id.action_1_my_order),
                helper.getView(R.id.order_money_my_order));
        //商品单价
        String unitPrice = DecimalUtils.divideScaled(item.getOrderAmount(), item.getGoodsUnitNum(), 2);
        spannableBuilder.clear();
        //设置商品价格字体大小
        spannableBuilder.append("¥").append(StringUtils.formatMoneyOrDash(unitPrice));
        // The size span starts at index 1, so the currency sign keeps the default size and only
        // the number is enlarged; for "¥7.50" the span covers indexes 1 to 5.
        spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(20.0F)), 1 ,
                spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.goods_price_my_order, spannableBuilder);
        //实付
        spannableBuilder.clear();
        //0代表未支付，未支付显示需付
        if (TextUtils.equals("0", item.getOrderStatus())) {
            spannableBuilder.append(" 需付: ");
        } else {
            spannableBuilder.append(" 实付: ");
        }
        spannableBuilder.append("¥");
        // The real amount is appended as received, and the colour set on this view by the status
        // switch carries over to the new text.
        spannableBuilder.append(item.getRealAmount());
        helper.setText(R.id.order_money_my_order, spannableBuilder);
        //添加监听事件
        helper.addOnClickListener(R.id.action_1_my_order, R.id.action_2_my_order);
    }

    /**
     * Sets the status label, its colour and the amount colour, the time label and the first
     * action's visibility for statuses "0", "1" and "2". It reuses the shared builder for the time
     * text. Switching on a String throws on a null status, and any other status leaves all four
     * views as the recycled row last set them.
     */
    private void updateStatusViews(MyOrderJson.DataBean.ListBean item, AppCompatTextView tvStatus,
                                   AppCompatTextView tvOrderTime,
                                   DpTextView tvAction1, DpTextView moneyView) {
        switch (item.getOrderStatus()) {
            //0代表未支付
            case "0":
                tvStatus.setText(mContext.getString(R.string.text_wait_for_pay));
                tvStatus.setTextColor(ColorUtils.getColor(mContext, R.color.color_e97b18));
                moneyView.setTextColor(ColorUtils.getColor(mContext, R.color.color_e97b18));

                // Only the unpaid case sets the time label visible; the other cases leave its
                // visibility unchanged.
                tvOrderTime.setVisibility(View.VISIBLE);
                spannableBuilder.clear();
                spannableBuilder.append("下单时间：").append(item.getOrderTime());
                tvOrderTime.setText(spannableBuilder);

                // The pay action is shown only for unpaid orders; the other two listed statuses
                // hide it.
                tvAction1.setVisibility(View.VISIBLE);
                tvAction1.setText(mContext.getString(R.string.text_to_pay));
                break;
            case "1":
                tvStatus.setText(mContext.getString(R.string.text_already_canceled));
                tvStatus.setTextColor(ColorUtils.getColor(mContext, R.color.color_999999));
                moneyView.setTextColor(ColorUtils.getColor(mContext, R.color.color_999999));

                spannableBuilder.clear();
                spannableBuilder.append("下单时间：").append(item.getOrderTime());
                tvOrderTime.setText(spannableBuilder);

                tvAction1.setVisibility(View.GONE);
                break;
            case "2":
                tvStatus.setText(mContext.getString(R.string.text_already_finished));
                tvStatus.setTextColor(ColorUtils.getColor(mContext, R.color.color_28b638));
                // Finished orders give the amount a different colour resource from the status
                // text, while the other two statuses use one colour for both.
                moneyView.setTextColor(ColorUtils.getColor(mContext, R.color.color_1a1a1a));

                //设置支付时间
                spannableBuilder.clear();
                // The finished case shows the same order time field under the payment time label.
                spannableBuilder.append("支付时间：").append(item.getOrderTime());
                tvOrderTime.setText(spannableBuilder);

                tvAction1.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
