/*
 * Shows a registration list filtered by one status value given at creation, loaded in a single
 * unpaged request that also sends the stored user's id. newInstance stores the status in the
 * arguments, and initData reads it back, turns off load-more and fires the first load.
 * Pull-to-refresh repeats the same load. A non-empty response replaces all rows and makes sure one
 * end-of-list footer is present; an empty one clears the rows. onReset stops the refresh spinner.
 */
package com.eltator.world.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.MyRegistrationAdapter;
import com.eltator.world.entity.tab.user.MyRegistrationJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

/**
 * 我的报名
 */
public class MyRegistrationFragment extends BaseFragment {
    /**
     * Filter sent with every request. It is read from the arguments in initData, so it is null
     * until that has run.
     */
    private String status;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private MyRegistrationAdapter adapter;

    /**
     * The status travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static MyRegistrationFragment newInstance(String status) {
        MyRegistrationFragment fragment = new MyRegistrationFragment();
        Bundle arguments = new Bundle();
        arguments.putString("keyStatus", status);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_registration;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_my_registration);
        recyclerView = view.findViewById(R.id.rv_my_registration);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        status = getArgString("keyStatus");
        adapter = new MyRegistrationAdapter(null);
        // Load-more is off because the whole list arrives in one response. The end of the list is
        // marked by the footer that onRegistrationsLoaded adds.
        adapter.setEnableLoadMore(false);
        adapter.bindToRecyclerView(recyclerView);
        loadRegistrations();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removes the footer before reloading. An empty result then leaves the list
                // without a footer, and a non-empty one adds it back through the count check in
                // onRegistrationsLoaded.
                if (adapter.getFooterLayoutCount() == 1) {
                    adapter.removeAllFooterView();
                }
                loadRegistrations();
            }
        });
    }

    @Override
    protected void widgetClick(View view) {

    }

    private void loadRegistrations() {
        // Reads the user id from stored user info on every load, so that info must be present
        // whenever a load runs.
        UserApi.getInstance().getMyRegistrations(status, PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<MyRegistrationJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyRegistrationJson myRegistrationJson) {
                onRegistrationsLoaded(myRegistrationJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onRegistrationsLoaded(MyRegistrationJson myRegistrationJson) {
                // An empty or missing list clears the current rows and adds no footer.
                if (!ListUtils.isEmpty(myRegistrationJson.getData().getList())) {
                    adapter.setNewData(myRegistrationJson.getData().getList());
                    // The count check keeps the number of footers at one across repeated loads.
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(getLayoutInflater().inflate(R.layout.layout_load_more_end, recyclerView, false));
                    }
                } else {
                    adapter.setNewData(null);
                }
            }

            // Failures only show the message; the rows already shown and the footer stay.
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                // The guard leaves the spinner untouched when the load did not come from
                // pull-to-refresh.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
