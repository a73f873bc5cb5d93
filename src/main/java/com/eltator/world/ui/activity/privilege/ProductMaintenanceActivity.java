/*
 * Lists the current user's expert products page by page and lets the user add, edit or delete
 * them. Refreshing runs through ProductRefreshEvent on EventBus: the activity registers in
 * initListener and unregisters in onDestroy. On each event it resets to page 1 and reloads. A
 * delete removes the row locally once the server confirms, then posts that same event, so this
 * screen also reloads page 1. Edit hands the product to the publish screen as a Serializable extra
 * with request code 1.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.MyProductListAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.ProductRefreshEvent;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.ui.activity.travel_manager.PublishProductActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品维护
 */
public class ProductMaintenanceActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView productRecycler;
    private DpTextView addButton;

    private MyProductListAdapter productAdapter;
    /**
     * Starts at 1 and is set back to 1 on each refresh event; handleProducts replaces the list
     * when it is 1 and appends otherwise.
     */
    private int pageNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_maintenance;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_product_maintenance);
        productRecycler = (BaseRecyclerView) findViewById(R.id.rv_my_product);
        addButton = (DpTextView) findViewById(R.id.tv_add_product);
        productRecycler.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        productAdapter = new MyProductListAdapter(null);
        productAdapter.bindToRecyclerView(productRecycler);
        // The first load uses page 1, so its reply replaces the empty adapter data.
        loadProducts();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        // Paired with the unregister in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        // Sends the add button to this activity's click handling; widgetClick matches its id.
        addButton.setOnClickListener(this);

        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.edit_my_product) {
                Intent intent = new Intent(this, PublishProductActivity.class);
                // The product row object itself is put in the intent, cast to Serializable.
                intent.putExtra("data", (Serializable) productAdapter.getData().get(position));
                startActivityForResult(intent, 1);
            } else if (view.getId() == R.id.delete_my_product) {
                // The position is kept so that the row can be removed only after the server
                // confirms the delete.
                deleteProduct(productAdapter.getData().get(position).getId(), position);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_add_product) {
            startActivity(new Intent(this, PublishProductActivity.class));
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**********************************************************EventBus**********************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductRefreshEvent event) {
        // Going back to page 1 makes the reply replace the list instead of appending to it.
        pageNumber = 1;
        loadProducts();
    }

    /**********************************************************数据请求**********************************************************/

    /**
     * 查询我的产品
     */
    private void loadProducts() {
        TravelManagerApi.getInstance().getExpertProducts(PrefsManager.getInstance().getUserInfo().getId(), pageNumber, new TwoValueListener<ExpertProductListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ExpertProductListJson expertProductListJson) {
                handleProducts(expertProductListJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> errData) {
                handleError(errData);
            }

            public void handleProducts(ExpertProductListJson json) {
                // An empty or null page leaves the adapter, and its load-more state, unchanged.
                if (!ListUtils.isEmpty(json.getData().getList())) {
                    if (pageNumber == 1) {
                        productAdapter.setNewData(json.getData().getList());
                    } else {
                        productAdapter.addData(json.getData().getList());
                    }
                    //数据全部加载完毕
                    if (TextUtils.equals("true", json.getData().getIsLastPage())) {
                        productAdapter.loadMoreEnd(false);
                    } else {
                        //成功获取更多数据
                        productAdapter.loadMoreComplete();
                    }
                }
            }

            public void handleError(Pair<Integer, String> errData) {
                ToastUtils.showToast(errData.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 删除产品
     * @param productId 产品id
     * @param position 位置
     */
    private void deleteProduct(String productId, int position){
        // The loading dialog is dismissed in onReset of this request.
        showLoadingDialog("删除中");
        TravelManagerApi.getInstance().deleteProduct(productId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                handleResult(baseJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> errData) {
                handleError(errData);
            }

            public void handleResult(BaseJson baseJson){
                // The row is removed from the backing list first, then notifyItemRemoved animates
                // just that row away.
                productAdapter.getData().remove(position);
                productAdapter.notifyItemRemoved(position);
                // This screen is also subscribed, so the event makes it reload page 1 from the
                // server.
                EventBus.getDefault().post(new ProductRefreshEvent());
            }

            public void handleError(Pair<Integer, String> errData){
                ToastUtils.showToast(errData.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }
}
