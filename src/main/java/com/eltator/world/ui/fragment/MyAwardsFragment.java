/*
 * Shows the user's awards, filtered by the awardStatus argument, in a pull-to-refresh list with an
 * empty view. initData builds the adapter and loads only when that argument is non-empty;
 * otherwise it shows a toast and leaves adapter null, which the refresh listener checks before
 * loading. Each successful response replaces the list, and an empty result or an error makes the
 * empty view visible.
 */
package com.eltator.world.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.MyAwardsAdapter;
import com.eltator.world.entity.tab.luck_draw.MyAwardsJson;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

public class MyAwardsFragment extends BaseFragment {

    private MSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;

    /**
     * Filter sent with every awards request; when it is missing or empty the list is never set up.
     */
    private String awardStatus;
    private MyAwardsAdapter adapter;

    /**
     * Stores the status under "awardStatus", which initData reads back and checks before building
     * anything.
     */
    public static MyAwardsFragment newInstance(String awardStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("awardStatus", awardStatus);
        MyAwardsFragment fragment = new MyAwardsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_awards;
    }

    @Override
    protected void initView(View contentView) {
        swipeRefreshLayout = contentView.findViewById(R.id.refresh_my_awards);
        recyclerView = contentView.findViewById(R.id.rv_my_awards);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        awardStatus = getArgString("awardStatus");
        if (TextUtils.isEmpty(awardStatus)) {
            ToastUtils.showToast("数据传递异常，请稍后再试");
        } else {
            adapter = new MyAwardsAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            // The empty view is attached before the first load because both callbacks toggle its
            // visibility directly.
            adapter.showEmptyView(getLayoutInflater(), recyclerView);
            loadAwards();
        }
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no adapter, because the argument was empty, the spinner is stopped at once
                // and no request is made.
                if (adapter == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadAwards();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    private void loadAwards() {
        // No loading dialog is shown for this request; onReset only clears the refresh spinner
        // when one is active.
        UserApi.getInstance().getMyAwards(awardStatus, new TwoValueListener<MyAwardsJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyAwardsJson value) {
                if (!ListUtils.isEmpty(value.getData().getList())) {
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }
                    adapter.setNewData(value.getData().getList());
                } else {
                    // An empty result clears the old rows and shows the empty view.
                    adapter.setNewData(null);
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                ToastUtils.showToast(data.second);
                // On error the empty view is made visible while the adapter data is left
                // unchanged.
                adapter.getEmptyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onReset() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
