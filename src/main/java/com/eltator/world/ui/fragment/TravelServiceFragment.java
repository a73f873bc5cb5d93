/*
 * Lists the travel products of the user whose id is passed in, one page at a time, loading the
 * first page only when the lazy base fragment calls lazyLoad. Scrolling to the end raises
 * pageIndex after a 1.5 second delay and asks for the next page. handleProducts either replaces
 * the rows or appends to them, and steps pageIndex back when a later page is empty or fails. If
 * the viewer is that user, the adapter also shows edit and delete controls. A delete removes the
 * row locally and posts a ProductRefreshEvent, and tryLazyLoad lets outside code reload from page
 * 1.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ExpertProductListAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.ProductRefreshEvent;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.ui.activity.travel_manager.CustomizedProductActivity;
import com.eltator.world.ui.activity.travel_manager.PublishProductActivity;
import com.eltator.world.ui.activity.travel_manager.PurchaseUserListActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：旅游服务——旅游服务选项 Fragment
 */
public class TravelServiceFragment extends BaseLazyFragment {
    private BaseRecyclerView recyclerView;
    private ExpertProductListAdapter adapter;

    /**
     * Names the page of the request in flight; after an empty or failed later page it is stepped
     * back, so it again names the last page that loaded rows.
     */
    private int pageIndex = 1;
    private String userId;
    /**
     * Decided once in initData and passed to the adapter constructor, so changing it later has no
     * effect on the controls shown.
     */
    private boolean isOwner = false;

    public static TravelServiceFragment newInstance(String userId) {
        TravelServiceFragment fragment = new TravelServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyUserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        loadProducts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_travel;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_travel_service);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        userId = getArgString("keyUserId");
        // Owner status needs both a non-empty stored token and the argument id equal to the stored
        // user's id; a missing token alone makes the viewer a visitor.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken()) && TextUtils.equals(userId, PrefsManager.getInstance().getUserInfo().getId())) {
            isOwner = true;
        }
        // The adapter starts with no data and is bound before initListener, which passes
        // recyclerView to the load-more listener.
        adapter = new ExpertProductListAdapter(null, isOwner);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: on page 1, reaching the end waits 1500 ms, then sets pageIndex to 2 and
                // requests that page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadProducts();
                    }
                }, 1500);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, CustomizedProductActivity.class);
                // Uses the fragment's own adapter field, whose data list the clicked position
                // indexes.
                intent.putExtra("keyId", TravelServiceFragment.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.product_sales_expert) {
                    Intent intent;
                    intent = new Intent(context, PurchaseUserListActivity.class);
                    intent.putExtra("keyGoodsId", TravelServiceFragment.this.adapter.getData().get(position).getId());
                    startActivity(intent);
                } else if (view.getId() == R.id.img_edit_travel_service) {
                    // A product status of "2" blocks editing with a toast; any other status sends
                    // the whole item to PublishProductActivity, and the cast needs the item class
                    // to be Serializable.
                    if (TextUtils.equals("2", TravelServiceFragment.this.adapter.getData().get(position).getProductStatus())) {//审核通过的产品不可编辑
                        ToastUtils.showToast("审核通过的旅行产品暂不支持编辑");
                    } else {

                        Intent intent = new Intent(context, PublishProductActivity.class);
                        intent.putExtra("data", (Serializable) TravelServiceFragment.this.adapter.getData().get(position));
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.img_delete_travel_service) {
                    String productId = TravelServiceFragment.this.adapter.getData().get(position).getId();
                    deleteProduct(productId, position);
                }
            }
        });
    }

    /**
     * 删除旅行产品
     */
    private void deleteProduct(String productId, final int position) {
        showLoadingDialog("删除中");
        TravelManagerApi.getInstance().deleteProduct(productId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleDeleteSuccess((BaseJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair) o);
            }

            public void handleDeleteSuccess(BaseJson baseJson) {
                // Removing from the list and then calling notifyItemRemoved updates only that row
                // instead of redrawing the whole list.
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
                EventBus.getDefault().post(new ProductRefreshEvent());
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Resetting to page 1 makes the next response go through setNewData, which replaces every row
     * instead of appending.
     */
    public void tryLazyLoad() {
        pageIndex = 1;
        loadProducts();
    }

    /**
     * 请求数据
     */
    private void loadProducts() {
        // Sends the current pageIndex, so callers set the page before calling.
        TravelManagerApi.getInstance().getExpertProducts(userId, pageIndex, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleProducts((ExpertProductListJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair) o);
            }

            public void handleProducts(ExpertProductListJson productsJson) {
                // An empty or null first page leaves both the rows and the load-more state as they
                // were. An empty later page ends paging and restores the previous page number.
                if (ListUtils.isEmpty(productsJson.getData().getList())) {
                    if (pageIndex > 1) {
                        pageIndex--;
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    // Example: a non-empty page 1 replaces the rows, while page 3 is appended
                    // after them. An isLastPage of "true" ends load-more, and any other value
                    // re-arms it.
                    if (pageIndex == 1) {
                        adapter.setNewData(productsJson.getData().getList());
                    } else {
                        adapter.addData(productsJson.getData().getList());
                    }
                    if (TextUtils.equals("true", productsJson.getData().getIsLastPage())) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            public void handleError(Pair<Integer, String> result) {
                // A failed later page is stepped back and load-more is marked failed so it can be
                // retried; a failed first page only shows the toast.
                if (pageIndex > 1) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {
            }
        });
    }
}
