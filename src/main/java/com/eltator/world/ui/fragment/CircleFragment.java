/*
 * Lists the circles a user has joined, identified by the "keyId" argument, and lets the viewer
 * open a circle or join it from its row. initData builds the adapter and calls loadData, which
 * asks UserApi for page pageIndex and either replaces the adapter's data or falls back to
 * showLoadEmpty. Joining goes through joinCircle, which updates the tapped row on success. The
 * fragment registers with EventBus in initListener and unregisters in onDestroy; each
 * JoinRingEvent reloads the list.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.HomepageCircleAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.UserJoinedCircleJson;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment {

    /**
     * Id passed to getUserJoinedRings, read from the arguments in initData.
     */
    private String keyId;
    /**
     * Page requested by loadData; showLoadEmpty treats page 1 differently from later pages.
     */
    private int pageIndex = 1;
    /**
     * While true, loadData shows the loading dialog; onReset dismisses it and clears the flag.
     */
    private boolean loading = false;

    private BaseRecyclerView recyclerView;
    private HomepageCircleAdapter adapter;

    /**
     * Stores keyId in the arguments bundle, so it is still available when the system recreates the
     * fragment.
     */
    public static CircleFragment newInstance(String keyId) {
        Bundle args = new Bundle();
        args.putString("keyId", keyId);
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initView(View root) {
        recyclerView = root.findViewById(R.id
                .rv_circle_personal);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        keyId = getArgString("keyId");

        adapter = new HomepageCircleAdapter(null);
        // The empty view is attached before any data arrives; handleCircleList hides it and
        // showLoadEmpty shows it.
        adapter.showEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);

        loadData();
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy; registering the same subscriber twice
        // makes EventBus throw, so initListener must run once per instance.
        EventBus.getDefault().register(this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            openCircleHome(position);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_action_circle_personal_homepage:
                    // "0" means not yet joined, so the button joins; any other value opens the
                    // circle instead.
                    if (TextUtils.equals("0", this.adapter.getData().get(position).getIsJoinRing())) {
                        joinCircle(this.adapter.getData().get(position).getRingId(), position);
                    } else {
                        openCircleHome(position);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    private void openCircleHome(int position) {
        Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
        intent.putExtra("keyId", this.adapter.getData().get(position).getRingId());
        intent.putExtra("keyName", this.adapter.getData().get(position).getTitle());
        intent.putExtra("keyType", 1);
        startActivity(intent);
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Restarts from page 1 with loading cleared; the loaded list replaces the adapter's data.
     */
    public void refresh() {
        loading = false;
        pageIndex = 1;
        loadData();
    }

    private void loadData() {
        if (loading) showLoadingDialog();

        UserApi.getInstance().getUserJoinedRings(keyId, pageIndex, new TwoValueListener<UserJoinedCircleJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(UserJoinedCircleJson userJoinedCircleJson) {
                handleCircleList(userJoinedCircleJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                handleError(integerStringPair);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
                loading = false;
            }

            public void handleCircleList(UserJoinedCircleJson result) {
                // A non-empty list replaces the adapter data and marks load-more finished; an
                // empty list goes to showLoadEmpty.
                if (!ListUtils.isEmpty(result.getData().getList())) {
                    // The empty view may still be visible from an earlier empty result, so it is
                    // hidden first.
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE)
                        adapter.getEmptyView().setVisibility(View.GONE);

                    adapter.setNewData(result.getData().getList());
                    adapter.loadMoreEnd();

                } else {
                    showLoadEmpty();
                }

            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);

                // After the message is shown, an error is handled like an empty result.
                showLoadEmpty();
            }
        });
    }

    private void showLoadEmpty() {
        // On page 1, an empty result or an error shows the empty view. On later pages it ends
        // load-more.
        if (pageIndex == 1) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

    private void joinCircle(String ringId, int position) {
        showLoadingDialog();

        // Action 1 asks the server to join the ring.
        UserApi.getInstance().joinOrLeaveRing(ringId, 1, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson baseJson) {
                handleJoinSuccess(baseJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                handleError(integerStringPair);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleJoinSuccess(BaseJson result) {
                // Only the tapped row changes locally; position was captured at click time, so it
                // must still point at the same item when the response arrives.
                adapter.getData().get(position).setIsJoinRing("1");
                adapter.notifyItemChanged(position);
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinRingEvent event) {
        // Any join event reloads the current page so the list matches the server.
        loadData();
    }
}
