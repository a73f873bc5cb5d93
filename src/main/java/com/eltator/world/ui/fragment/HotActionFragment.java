/*
 * Shows a pull-to-refresh list of activities of one type, fetched through HomeApi, and opens a
 * tapped activity's detail screen only when a user token is stored. The base fragment's hooks
 * build the views, then read the type argument and bind the adapter, then wire the listeners.
 * loadData runs from initData and from pull-to-refresh, and each response replaces the whole list.
 * Whether the swipe layout is refreshing decides if a loading dialog is shown, and later in
 * onReset which of the two indicators is cleared.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.R;
import com.eltator.world.adapter.HotActionAdapter;
import com.eltator.world.api.HomeApi;
import com.eltator.world.entity.tab.TaskListJson;
import com.eltator.world.ui.activity.action.ActionDetailActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

public class HotActionFragment extends BaseFragment {

    private MSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;

    /**
     * Activity type sent with every list request; it stays 0 when the fragment was created without
     * arguments.
     */
    private int activityType;
    private HotActionAdapter adapter;

    /**
     * Stores the type under "activity_type", the same key initData reads back, so a fragment made
     * without this factory requests type 0.
     */
    public static HotActionFragment newInstance(int activityType) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_type", activityType);
        HotActionFragment fragment = new HotActionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_action;
    }

    @Override
    protected void initView(View contentView) {
        swipeRefreshLayout = contentView.findViewById(R.id.refresh_hot_action);
        recyclerView = contentView.findViewById(R.id.rv_hot_action);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            activityType = getArguments().getInt("activity_type");
        }
        // The adapter starts with no data and gets the empty layout before binding; load-more is
        // off because this list is fetched in a single request with no page number.
        adapter = new HotActionAdapter(null);
        adapter.setEmptyView(R.layout.layout_empty, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEnableLoadMore(false);
        loadData();
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A missing or empty token counts as logged out, so the tap shows a toast and
                // opens registration instead of the detail screen.
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(context, RegisterActivity.class));
                } else {
                    Intent intent = new Intent(context, ActionDetailActivity.class);
                    // Position i indexes the adapter's current data, so the id passed as "keyId"
                    // comes from the most recently loaded list.
                    intent.putExtra("keyId",adapter.getData().get(i).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    private void loadData() {
        // During pull-to-refresh the swipe spinner is the progress indicator, so the dialog is
        // shown only for loads not started by a pull; onReset makes the same check to hide the
        // right one.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        HomeApi.getInstance().getActivityList(activityType, new TwoValueListener<TaskListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TaskListJson value) {
                // A non-empty list replaces the adapter data; an empty one clears it.
                if (!ListUtils.isEmpty(value.getData().getList())) {
                    adapter.getEmptyView().setVisibility(View.GONE);
                    adapter.setNewData(value.getData().getList());
                    // Marks the list as finished so the adapter shows its end state and requests
                    // no further page.
                    adapter.loadMoreEnd();
                } else {
                    // Setting null data empties the list, and the empty layout is made visible
                    // explicitly because the branch above may have hidden it.
                    adapter.setNewData(null);
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                // On error only the server message is shown; the rows from the previous load stay
                // on screen.
                ToastUtils.showToast(data.second);
            }

            @Override
            public void onReset() {
                // Called after both success and error to clear whichever indicator loadData
                // started.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }
}
