/*
 * Shows two OrderFragment pages under custom tabs and carries out order payments requested over
 * EventBus. A pay event creates PayHelper on first use, records the goods type, and starts an
 * Alipay or WeChat payment. The result arrives through either the PayCallback methods or a
 * PayWXEventBus event; both paths open PayResultActivity and close this screen, and on success
 * also refresh the matching order list. goodsType is the state shared between starting a payment
 * and refreshing afterwards. onDestroy removes the EventBus registration made in initListener and
 * releases the helper.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.entity.tab.event.AliOrderPayEvent;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.PayWXEventBus;
import com.eltator.world.entity.tab.event.WxOrderPayEvent;
import com.eltator.world.entity.tab.pay.WeiXinPayJson;
import com.eltator.world.ui.activity.pay.PayResultActivity;
import com.eltator.world.ui.fragment.OrderFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;
import com.eltator.world.utils.PayHelper;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseTranBarActivity implements ToolbarListener,
        PayHelper.PayCallback {
    private TabLayout tabLayout;
    private MyViewpager viewPager;
    private List<BaseFragment> fragments;
    private List<View> tabViews;
    private PayHelper payHelper;
    /**
     * Goods type from the latest pay event. It is empty until one arrives, and refreshOrders does
     * nothing for values other than "1" or "2".
     */
    private String goodsType = "";
    /**
     * Kept in fields as well as in fragments, so refreshOrders and the CommonEvent handler can
     * reach each page directly.
     */
    private OrderFragment firstOrderFragment;
    private OrderFragment secondOrderFragment;
    private NavigationBarLayout navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_my_order);
        tabLayout = (TabLayout) findViewById(R.id.tab_my_order);
        viewPager = (MyViewpager) findViewById(R.id.vp_my_order);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        fragments = new ArrayList<>();
        firstOrderFragment = OrderFragment.newInstance("1");
        secondOrderFragment = OrderFragment.newInstance("2");
        // Page order is the reverse of creation: position 0 holds the "2" fragment and position 1
        // the "1" fragment, so the first tab title sits over the "2" list.
        fragments.add(secondOrderFragment);
        fragments.add(firstOrderFragment);
        setupPages();
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy. The subscriber methods below run on the
        // main thread.
        EventBus.getDefault().register(this);
        navBar.setOnNavigationBarClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(position, true);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(position, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // payHelper stays null unless a pay event arrived, so the check skips releasing a helper
        // that was never built.
        if (payHelper != null) {
            payHelper.release();
            payHelper = null;
        }
    }


    private void setupPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.text_travel_manager));
        titles.add(getString(R.string.text_action));
        // fragments is already filled, so the adapter receives both pages in their final order.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, null));
        addTabs(titles);
    }

    private void addTabs(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            // Only index 0 starts in the selected style. tabViews indexes match tab positions for
            // updateTabStyle.
            View tabView = createTabView(titles.get(i), i == 0);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
    }

    public View createTabView(String title, boolean isSelected) {
        // tabLayout supplies layout parameters only; setCustomView places the view in the tab.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView tvTitle = (DpTextView) v.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) v.findViewById(R.id.indicator_tab_customView);
        tvTitle.setText(title);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * 更新指定位置TabItem的样式
     * 设置指定位置TabItem的指示器(下划线)的可见性
     *
     * @param position   指定位置
     * @param isSelected 是否选中
     */
    private void updateTabStyle(int position, boolean isSelected) {
        // 获取到对应的TabItem
        View view = tabViews.get(position);
        // Colors and visibility must match createTabView, so a restyled tab looks the same as a
        // newly built one.
        DpTextView tvTitle = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AliOrderPayEvent event) {
        // Created once, on the first pay event, with this activity as callback, then reused for
        // later payments.
        if (payHelper == null) {
            payHelper = new PayHelper(this);
            payHelper.setPayCallback(this);
        }
        goodsType = event.getGoodsType();
        payHelper.payAlipay(event.getOrderInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxOrderPayEvent event) {
        if (payHelper == null) {
            payHelper = new PayHelper(this);
            payHelper.setPayCallback(this);
        }
        // Copies the event's fields into the payment request, including packageStr into packages
        // and mchId into partnerid.
        WeiXinPayJson.WeiXinPayData payData = new WeiXinPayJson.WeiXinPayData();
        payData.setAppid(event.getDataBean().getAppId());
        payData.setNoncestr(event.getDataBean().getNonceStr());
        payData.setPackages(event.getDataBean().getPackageStr());
        payData.setPrepayid(event.getDataBean().getPrepayId());
        payData.setSign(event.getDataBean().getPaySign());
        payData.setTimestamp(event.getDataBean().getTimeStamp());
        payData.setPartnerid(event.getDataBean().getMchId());
        goodsType = event.getGoodsType();
        // The "2" passed here is the same pay page value that the PayWXEventBus handler accepts.
        payHelper.payWeixin(payData, "2");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus event) {
        // Status 1 reloads the list of the paid order's goods type and opens the success result;
        // status 2 opens the failure result. Either way this screen closes, and other statuses or
        // pages are ignored.
        if (TextUtils.equals("2", event.getPayPage())) {
            if (event.getPayStatus() == 1) {
                refreshOrders();
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("keyStatus", "1");
                startActivity(intent);
                finish();
            } else if (event.getPayStatus() == 2) {
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("keyStatus", "0");
                startActivity(intent);
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Type 1 reloads both lists, and other types are ignored.
        if (event.getType() == 1) {
            firstOrderFragment.tryLazyLoad();
            secondOrderFragment.tryLazyLoad();
        }
    }

    @Override
    public void onPaySuccess(String message) {
        // Reloads the list that matches goodsType, then opens the result screen with keyStatus "1"
        // and closes this one.
        refreshOrders();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyStatus", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPayFailure(String status, String errorInfo) {
        // Shows the error text, then opens the result screen with keyStatus "0" without reloading
        // any list.
        ToastUtils.showToast(errorInfo);
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyStatus", "0");
        startActivity(intent);
        finish();
    }

    private void refreshOrders() {
        // Example: after a pay event with goods type "1", only firstOrderFragment reloads, which
        // is the page at position 1.
        if (TextUtils.equals("1", goodsType)) {
            firstOrderFragment.tryLazyLoad();
        } else if (TextUtils.equals("2", goodsType)) {
            secondOrderFragment.tryLazyLoad();
        }
    }
}
