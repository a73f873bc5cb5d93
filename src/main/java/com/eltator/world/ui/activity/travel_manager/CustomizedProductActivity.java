/*
 * Shows one product in two tabs, a manager introduction and a recommended play way, each backed by
 * its own fragment in container_product. initData requires the "keyId" extra; with it, it builds
 * the custom tab views, shows the intro fragment and loads the product detail into productDetail.
 * Selecting a tab restyles its view and swaps in the matching fragment. The consult button opens
 * AddExpertDialog with the product's QR code. The order button opens ConfirmBuyDialog, and its
 * onConfirm starts ConfirmOrderActivity with the chosen number.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.ui.activity.pay.ConfirmOrderActivity;
import com.eltator.world.ui.fragment.ManagerIntroductionFragment;
import com.eltator.world.ui.fragment.PlayWayFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.ui.view.dialog.ConfirmBuyDialog;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 旅游管家 - 定制产品界面
 */

public class CustomizedProductActivity extends BaseTranBarActivity
        implements ToolbarListener, ConfirmBuyDialog.BuyConfirmListener {
    private NavigationBarLayout navBar;
    private TabLayout tabLayout;
    private DpTextView consultButton;
    private DpTextView placeOrderButton;

    /**
     * Custom tab views in tab order; updateTabStyle indexes this list with the tab position, so
     * the two must stay aligned.
     */
    private List<View> tabViews;
    private String productId;
    /**
     * Stays null until the detail request succeeds; widgetClick reads it for both dialogs.
     */
    private ProductDetailJson.DataBean productDetail;

    /**
     * The fragment now shown in container_product, passed to switchFragment as the one being left.
     */
    private BaseFragment currentFragment;
    private ManagerIntroductionFragment introFragment;
    private PlayWayFragment playWayFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customized_product;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_customized_product);
        placeOrderButton = (DpTextView) findViewById(R.id.tv_place_an_order);
        consultButton = (DpTextView) findViewById(R.id.tv_consult_manager_now);
        tabLayout = (TabLayout) findViewById(R.id.tab_customized_product);
    }

    /**
     * The order fixes the positions: 0 is the introduction and 1 the play way, which onTabSelected
     * relies on.
     */
    private void initTabs() {
        List<String> titleName = new ArrayList<>();
        titleName.add(getString(R.string.text_manager_instruction));
        titleName.add(getString(R.string.text_recommend_play_way));
        addTabs(titleName);
    }

    private void addTabs(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            // Only the first tab is built in the selected style, matching the intro fragment that
            // initData shows first.
            View v = createTabView(list.get(i), i == 0 ? true : false);
            tabViews.add(v);
            tabLayout.addTab(tabLayout.newTab().setCustomView(v));
        }
    }

    public View createTabView(String tabName, boolean isSelected) {
        // Inflated against tabLayout for its layout params but not attached; setCustomView in
        // addTabs places it.
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        if(isSelected) {
            tabView.setBackgroundResource(R.drawable.bg_cor_16000_white);
        }else {
            // Selected and unselected tabs differ in background, text color and indicator
            // visibility.
            tabView.setBackgroundResource(R.drawable.shape_bg_cor01600_white);
        }
        DpTextView tabTextView = tabView.findViewById(R.id.tv_tab_customView);
        DpTextView indicatorTextView = tabView.findViewById(R.id.indicator_tab_customView);
        tabTextView.setText(tabName);

        if(isSelected){
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.color_333333));
            indicatorTextView.setVisibility(View.VISIBLE);
        }else{
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.color_999999));
            indicatorTextView.setVisibility(View.INVISIBLE);
        }
        return tabView;
    }

    /**
     * Changes only text color and indicator; each tab keeps the background it was created with.
     */
    private void updateTabStyle(int position,boolean isSelected){
        View targetView = tabViews.get(position);
        DpTextView tabTextView = targetView.findViewById(R.id.tv_tab_customView);
        DpTextView indicatorTextView = targetView.findViewById(R.id.indicator_tab_customView);

        if(isSelected){
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.color_333333));
            indicatorTextView.setVisibility(View.VISIBLE);
        }else{
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.color_999999));
            indicatorTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        productId = getIntentString("keyId");
        // Without a product id the screen closes, and tabViews, the tabs and the fragments are
        // never created.
        if(TextUtils.isEmpty(productId)){
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
        }else {
            tabViews = new ArrayList<>();
            initTabs();
            introFragment = ManagerIntroductionFragment.newInstance(productId);
            playWayFragment = PlayWayFragment.newInstance(productId);
            // addFragment returns the fragment it showed, which becomes the starting
            // currentFragment.
            currentFragment = addFragment(introFragment, R.id.container_product);
            loadProductDetail();
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        placeOrderButton.setOnClickListener(this);
        consultButton.setOnClickListener(this);
        // A switch fires onTabUnselected for the old tab and onTabSelected for the new one, so
        // exactly one tab carries the selected style. Position 0 shows the introduction and every
        // other position shows the play way.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition(),true);
                if(tab.getPosition() == 0){
                    currentFragment = switchFragment(currentFragment,introFragment,R.id.container_product);
                }else {
                    currentFragment = switchFragment(currentFragment,playWayFragment,R.id.container_product);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition(),false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    private void loadProductDetail(){
        showLoadingDialog();
        TravelManagerApi.getInstance().getProductDetail(productId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object obj) {
                storeProductDetail((ProductDetailJson) obj);
            }

            @Override
            public void onSecondValue(Object obj) {
                handleError((Pair<Integer,String>)obj);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            private void storeProductDetail(ProductDetailJson productDetailJson){
                productDetail = productDetailJson.getData();
            }

            // A failed load shows the message and closes the screen, since both buttons read
            // productDetail.
            private void handleError(Pair<Integer,String> error){
                ToastUtils.showToast(error.second);
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.tv_consult_manager_now:
                AddExpertDialog.newInstance(productDetail.getQrCode()).show(getSupportFragmentManager(),"add_expert");
                break;
            case R.id.tv_place_an_order:
                // The activity registers as listener, so confirming in the dialog calls onConfirm
                // below.
                ConfirmBuyDialog dialog = ConfirmBuyDialog.newInstance(productDetail);
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(),"confirm_buy");
                break;
            default:
                break;
        }
    }

    /**
     * keyNumber carries the chosen number, keyType the fixed "2", and keyId this product's id.
     */
    @Override
    public void onConfirm(String remark,int number) {
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("keyNumber",number);
        intent.putExtra("keyType", "2");
        intent.putExtra("keyId", productId);
        startActivity(intent);
    }
}
