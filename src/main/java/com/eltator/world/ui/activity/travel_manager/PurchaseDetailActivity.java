/*
 * Shows one purchase order. The order id from the launching intent is sent to
 * TravelManagerApi.getPurchaseDetail, and the returned record fills the views found in initView.
 * The anonymous listener sends a successful result to showDetail, which builds each labelled line
 * in one reused SpannableStringBuilder. It sends a failure to showError. initView must run before
 * the response arrives, because showDetail writes straight into those view fields.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.PurchaseDetailJson;
import com.eltator.world.entity.tab.travel_manager.UserPurchaseJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 类描述： 购买明细
 */
public class PurchaseDetailActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private DpTextView orderNoText;
    private RatioRoundImageView productPicture;
    private DpTextView productTitleText;
    private DpTextView productNumText;
    private DpTextView productPriceText;
    private DpTextView userNameText;
    private CircleImageView userAvatar;
    private DpTextView payMoneyText;
    private DpTextView orderTimeText;
    private DpTextView payTimeText;
    private DpTextView payWayText;
    /**
     * Order id read from the "keyOrderId" extra; PurchaseUserListActivity sets this same key when
     * one of its rows is tapped.
     */
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_purchase_detail);
        orderNoText = findViewById(R.id.order_no_purchase_detail);
        productPicture = findViewById(R.id.purchase_product_main_picture);
        productTitleText = findViewById(R.id.purchase_product_title);
        productNumText = findViewById(R.id.purchase_product_num);
        productPriceText = findViewById(R.id.purchase_product_price);
        payMoneyText = findViewById(R.id.pay_money);
        orderTimeText = findViewById(R.id.order_time_purchase_detail);
        payTimeText = findViewById(R.id.pay_time_purchase_detail);
        payWayText = findViewById(R.id.pay_way_purchase_detail);
        userNameText = findViewById(R.id.purchase_user_name);
        userAvatar = findViewById(R.id.purchase_user_avatar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request depends on orderId, so it is read before loadOrderDetail is called.
        orderId = getIntentString("keyOrderId");
        loadOrderDetail();
    }

    @Override
    protected void initListener() {
        // Back taps reach onBackClick through the ToolbarListener interface this activity
        // implements.
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    private void loadOrderDetail(){
        // The listener's first value is the parsed detail; the second is a pair whose second
        // element carries a message.
        TravelManagerApi.getInstance().getPurchaseDetail(orderId, new TwoValueListener<PurchaseDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(PurchaseDetailJson purchaseDetailJson) {
                showDetail(purchaseDetailJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                showError(result);
            }

            private void showDetail(PurchaseDetailJson result){
                // The detail response holds the same list-item type as the purchase user list, so
                // both screens read the same order fields.
                UserPurchaseJson.DataBean.ListBean orderData = result.getData();
                // One builder is reused for every label; each block clears it after setting its
                // text, so the next label does not start with the previous one.
                SpannableStringBuilder tipBuilder = new SpannableStringBuilder();
                tipBuilder.append("订单编号：").append(orderData.getOrderNo());
                orderNoText.setText(tipBuilder);
                tipBuilder.clear();

                tipBuilder.append("下单时间：").append(orderData.getOrderTime());
                orderTimeText.setText(tipBuilder);
                tipBuilder.clear();

                tipBuilder.append("支付时间：").append(orderData.getPayTime());
                payTimeText.setText(tipBuilder);
                tipBuilder.clear();

                tipBuilder.append("支付方式：");
                if (TextUtils.equals("1",orderData.getPayType())){

                }
                tipBuilder.append("");
                payWayText.setText(tipBuilder);
                tipBuilder.clear();

                tipBuilder.append("¥").append(StringUtils.nullToZero(orderData.getSinglePrice()));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.toScaledPx(18.0f));
                // The size span starts at index 1, so the currency sign keeps the view's own size
                // and only the digits are drawn at 18 scaled units; for a price of 25 the text is
                // ¥25 and the span covers indices 1 to 3.
                tipBuilder.setSpan(sizeSpan,1,tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productPriceText.setText(tipBuilder);
                tipBuilder.clear();

                // The quantity is prefixed with x, so a count of 2 reads x2; the builder is left
                // holding this text until the clear before the paid-amount block.
                tipBuilder.append("x").append(orderData.getGoodsUnitNum());
                productNumText.setText(tipBuilder);

                //商品主图
                List<String> pictures = JSONArray.parseArray(orderData.getGoodsMainPicUrl(),String.class);
                // The main-picture field is parsed as a JSON array of URLs and only the first is
                // shown; when the parsed list is empty, url keeps this empty default and is passed
                // to the loader as is.
                String url = "";
                if (!ListUtils.isEmpty(pictures)){
                    url = pictures.get(0);
                }
                ImageLoader.loadImage(PurchaseDetailActivity.this,productPicture,url);

                //支付金额
                tipBuilder.clear();
                // The clear just above also removes the leftover quantity text, so the paid-amount
                // line starts from an empty builder.
                tipBuilder.append("实付：¥");
                tipBuilder.append(orderData.getRealAmount());
                payMoneyText.setText(tipBuilder);
                //商品标题
                productTitleText.setText(orderData.getGoodsTitle());

                //用户名称
                userNameText.setText(orderData.getNickName());
                //用户头像
                ImageLoader.loadAvatar(PurchaseDetailActivity.this,userAvatar,orderData.getHeadUrl());
            }

            private void showError(Pair<Integer,String> result){

            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    public void onBackClick(View view) {
        // Back only closes this screen; no data is handed back to the caller.
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }
}
