/*
 * Lists the users who bought one product. The goods id from the launching intent is sent to
 * TravelManagerApi.getUserPurchases, and a non-empty result replaces the adapter's data. Taps
 * branch from the adapter: a row opens PurchaseDetailActivity for that order, and the avatar
 * fetches the buyer's profile through UserApi before choosing which homepage to open. The product
 * picture opens CustomizedProductActivity. initData must run before initListener, because the
 * listeners are attached to the adapter that initData creates.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.PurchaseUserListAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.UserPurchaseJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

/**
 * 类描述： 购买用户列表
 */
public class PurchaseUserListActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private PurchaseUserListAdapter adapter;
    /**
     * Read from the "keyGoodsId" extra and sent unchanged as the purchase query id.
     */
    private String goodsId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_user_list;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_purchase_list);
        recyclerView = findViewById(R.id.rv_purchase_list);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsId = getIntentString("keyGoodsId");

        // The adapter starts with no data; rows appear only once loadPurchaseList succeeds with at
        // least one entry.
        adapter = new PurchaseUserListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);

        loadPurchaseList();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PurchaseUserListActivity.this,PurchaseDetailActivity.class);
                // The row's id is passed under the key PurchaseDetailActivity reads, so that
                // screen loads exactly this order.
                intent.putExtra("keyOrderId",((UserPurchaseJson.DataBean.ListBean)PurchaseUserListActivity.this.adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the avatar and the product picture are handled; any other child id falls
                // through the switch with no effect.
                switch (view.getId()){
                    case R.id.purchase_user_avatar:
                        //打开用户个人主页
                        openUserHomepage(((UserPurchaseJson.DataBean.ListBean)PurchaseUserListActivity.this.adapter.getData().get(position)).getBusUserId());
                        break;
                    case R.id.purchase_product_main_picture:
                        //前往商品详情
                        Intent intent = new Intent(PurchaseUserListActivity.this,CustomizedProductActivity.class);
                        // The goods id, not the order id, identifies the product page.
                        intent.putExtra("keyId",((UserPurchaseJson.DataBean.ListBean)PurchaseUserListActivity.this.adapter.getData().get(position)).getGoodsId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * The list item does not tell which kind of homepage to open, so the profile is fetched first
     * and the activity is chosen from its user type.
     */
    private void openUserHomepage(String userId){
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson userDataJson) {
                showHomepage(userDataJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                showError(result);
            }

            private void showHomepage(UserDataJson result){
                Intent intent;
                // A user type of "0" opens the personal homepage; any other value, including null,
                // opens the manager homepage.
                if (TextUtils.equals("0",result.getData().getUserType())) {
                    //普通用户
                    intent = new Intent(PurchaseUserListActivity.this, PersonalHomepageActivity.class);
                } else {
                    //旅游管家
                    intent = new Intent(PurchaseUserListActivity.this,ManagerHomePageActivity.class);
                }
                // Both homepages receive the fetched profile's id under keyId.
                intent.putExtra("keyId",result.getData().getId());
                startActivity(intent);
            }

            private void showError(Pair<Integer,String> result){
                // A failure only shows the message from the pair's second element; no navigation
                // happens.
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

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

    private void loadPurchaseList(){
        TravelManagerApi.getInstance().getUserPurchases(goodsId, new TwoValueListener<UserPurchaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserPurchaseJson userPurchaseJson) {
                showPurchases(userPurchaseJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                showError(result);
            }

            private void showPurchases(UserPurchaseJson result){
                // An empty list leaves the adapter untouched, so the screen keeps its initial
                // empty data and shows no message.
                if (!ListUtils.isEmpty(result.getData().getList())){
                    adapter.setNewData(result.getData().getList());
                }
            }

            private void showError(Pair<Integer,String> result){
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

            }
        });
    }
}
