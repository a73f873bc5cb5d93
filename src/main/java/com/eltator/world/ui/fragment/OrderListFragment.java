/*
 * Lists orders for one type and status, loaded in a single request when the lazy loader fires or
 * the user pulls to refresh, and opens order detail when a row is tapped. A child-view tap on a
 * pending row (status "0") records its position and requests payment data through Alipay or
 * WeChat, depending on the row's pay type. The prepared data is posted with the list's type on the
 * default EventBus. selectedPosition links the pay flow to tryLazyLoad: while it is set,
 * tryLazyLoad removes that row locally instead of reloading. A reload or a pay failure resets it
 * to -1.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.OrderAdapter;
import com.eltator.world.entity.tab.event.AliOrderPayEvent;
import com.eltator.world.entity.tab.event.WxOrderPayEvent;
import com.eltator.world.entity.tab.order.MyOrderJson;
import com.eltator.world.entity.tab.pay.WxPayCreateOrderJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.api.PayApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.user.OrderDetailActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseLazyFragment {
    private String status;
    private String type;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private OrderAdapter adapter;

    //发起支付的未支付订单所在position，未记录时为-1
    private int selectedPosition = -1;

    /**
     * The second argument is stored as the status under "keyStatus"; it is not a position.
     */
    public static OrderListFragment newInstance(String type, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("keyStatus", position);
        bundle.putString("keyType", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first load happens here, not in initData, so a page loads only when the lazy loader
     * decides to.
     */
    @Override
    protected void lazyLoad() {
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_order_list);
        // Pulls the refresh indicator down to 200 dp, converted to pixels for this screen's
        // density.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(context, 200));
        recyclerView = view.findViewById(R.id.rv_order_list);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));

    }

    @Override
    protected void initData() {
        status = getArgString("keyStatus");
        type = getArgString("keyType");
        adapter = new OrderAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only status "0" reacts to child-view taps; rows with any other status ignore
                // them.
                switch (OrderListFragment.this.adapter.getData().get(position).getOrderStatus()) {
                    case "0":
                        /*
                         * 记录未支付订单的position
                         */
                        selectedPosition = position;
                        // Pay type "2" sends description, amount, id and title to the Alipay
                        // request; "1" sends only the id to the WeChat request. Any other pay type
                        // starts no request but leaves the position recorded.
                        if (TextUtils.equals("2", OrderListFragment.this.adapter.getData().get(position).getPayType())) {
                            payByAlipay(OrderListFragment.this.adapter.getData().get(position).getGoodsDescribe(),
                                    OrderListFragment.this.adapter.getData().get(position).getOrderAmount(),
                                    OrderListFragment.this.adapter.getData().get(position).getId(),
                                    OrderListFragment.this.adapter.getData().get(position).getGoodsTitle());
                        } else if (TextUtils.equals("1", OrderListFragment.this.adapter.getData().get(position).getPayType())) {
                            payByWechat(OrderListFragment.this.adapter.getData().get(position).getId());
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The detail screen receives the order id under "keyId".
                intent.putExtra("keyId", OrderListFragment.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void widgetClick(View view) {
    }

    /**
     * Fetches the whole list for this type and status in one request; there is no paging.
     */
    private void loadOrders() {
        UserApi.getInstance().getMyOrders(type, status, new TwoValueListener<MyOrderJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyOrderJson myOrderJson) {
                onOrdersLoaded(myOrderJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onOrdersLoaded(MyOrderJson myOrderJson) {
                // A successful reload drops any recorded position, because row indices may have
                // changed.
                selectedPosition = -1;
                if (!ListUtils.isEmpty(myOrderJson.getData().getList())) {
                    // An empty or missing list clears the rows already shown.
                    adapter.setNewData((myOrderJson.getData().getList()));
                } else {
                    adapter.setNewData(null);
                }
            }

            // Failures keep the current rows and only show the server message.
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                // Stops the pull-to-refresh spinner only if it is showing, so lazy loads leave it
                // alone.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * 支付宝
     */
    private void payByAlipay(String des, String amount, String orderId, String title) {
        // On success, the returned string data and this list's type go out as an AliOrderPayEvent.
        // On failure, selectedPosition is cleared so a later tryLazyLoad reloads instead of
        // removing a row.
        PayApi.getInstance().payAlipayOrderAdvance(des, amount, orderId, title, new TwoValueListener<StringJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(StringJson stringJson) {
                onAlipayOrderCreated(stringJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onAlipayOrderCreated(StringJson stringJson) {
                EventBus.getDefault().post(new AliOrderPayEvent(stringJson.getData(), type));
            }

            public void onError(Pair<Integer, String> error) {
                selectedPosition = -1;
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 微信支付
     */
    private void payByWechat(String id) {
        // Requests WeChat payment data for the order id. Success posts a WxOrderPayEvent with the
        // type and the returned data, and failure clears selectedPosition.
        PayApi.getInstance().payWxOrder(id, new TwoValueListener<WxPayCreateOrderJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(WxPayCreateOrderJson wxPayCreateOrderJson) {
                onWxOrderCreated(wxPayCreateOrderJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onWxOrderCreated(WxPayCreateOrderJson wxPayCreateOrderJson) {
                EventBus.getDefault().post(new WxOrderPayEvent(type, wxPayCreateOrderJson.getData()));
            }

            public void onError(Pair<Integer, String> error) {
                selectedPosition = -1;
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Example: a payment started from row 2 sets selectedPosition to 2. Here row 2 is removed from
     * the adapter's list, the removal is shown with notifyItemRemoved, and the position resets to
     * -1. With nothing recorded, the whole list is fetched again.
     */
    public void tryLazyLoad() {
        /*
         * 移除已发起支付的订单，否则重新加载列表
         */
        if (selectedPosition != -1) {
            adapter.getData().remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
            selectedPosition = -1;
        } else {
            loadOrders();
        }
    }
}
