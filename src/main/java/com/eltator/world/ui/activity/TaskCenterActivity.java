/*
 * Shows the task center: a header with tab frames above a recycler list of tasks for the selected
 * tab type. initData builds the adapter, inflates and attaches the header, then loads the list.
 * initListener uses the header frames and the adapter created there, so initData has to run first.
 * A tab click swaps the indicators, stores the new tabType and reloads. The receive button on a
 * task routes to another screen according to the task's target id. A CommonEvent of type 3, posted
 * by WebActivity when a timed task is completed, reloads the list.
 */
package com.eltator.world.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.TaskCenterAdapter;
import com.eltator.world.common.FirstNoTopDecoration;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCenterActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;

    private ConstraintLayout newerFrame;
    private ConstraintLayout dailyFrame;
    private DpTextView newerIndicator;
    private DpTextView dailyIndicator;

    /**
     * Sent to the server as a string on every load; it starts at 2, the tab whose frame is
     * daily_frame.
     */
    private int tabType = 2; // 1限时 2 每日 3新手

    private TaskCenterAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initView() {
        // Resets the decor view's system UI visibility flags to none for this screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        navBar = findViewById(R.id.nav_bar_task_center);
        recyclerView = findViewById(R.id.rv_task_center);

        recyclerView.addItemDecoration(new FirstNoTopDecoration(this, 10));
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts with no data, and getListData fills it later through setNewData.
        adapter = new TaskCenterAdapter(null);
        adapter.bindToRecyclerView(recyclerView);

        // Inflated with a null parent, so the root's layout attributes are not applied from XML;
        // the adapter then hosts it as a header above the tasks.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.item_task_center_header, null, false);
        newerFrame = view.findViewById(R.id.newer_frame);
        dailyFrame = view.findViewById(R.id.daily_frame);
        // Indicator ids end in the tabType value each one marks: 2 for daily and 3 for the newer
        // tab.
        dailyIndicator = view.findViewById(R.id.task_indicator_2);
        newerIndicator = view.findViewById(R.id.task_indicator_3);
        adapter.addHeaderView(view);

        // The whole list for a tab comes from a single request, so paging is turned off.
        adapter.setEnableLoadMore(false);

        getListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that was never registered, for example if
        // the screen is destroyed before initListener runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // Registration needs at least one @Subscribe method on this class; onEventMainThread is
        // that method.
        EventBus.getDefault().register(this);

        newerFrame.setOnClickListener(this);
        dailyFrame.setOnClickListener(this);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_receive_task:
                        // Reads from the activity's adapter field; the callback parameter of the
                        // same name shadows it, hence the qualified access.
                        String taskTargetId = TaskCenterActivity.this.adapter.getData().get(position).getTaskTargetId();
                        // Each target id opens a fixed destination, and an id with no case does
                        // nothing.
                        switch (taskTargetId) {
                            case "-2":  //发布动态
                                startActivity(new Intent(TaskCenterActivity.this, PublishPostActivity.class));
                                // This is the only branch that also closes the task center after
                                // opening the next screen.
                                finish();
                                break;
                            case "-11":
                                startActivity(new Intent(TaskCenterActivity.this, TravelManagerActivity.class));
                                break;
                            case "-10":
                                Intent intent10 = new Intent(TaskCenterActivity.this, MainActivity.class);
                                // keyNeedShow and keyId go with the task's id so that the
                                // receiving screen can track that task.
                                intent10.putExtra("keyType", 2);
                                intent10.putExtra("keyNeedShow", true);
                                intent10.putExtra("keyId", TaskCenterActivity.this.adapter.getData().get(position).getId());
                                startActivity(intent10);
                                break;
                            case "-9":  //抽奖
                                startActivity(new Intent(TaskCenterActivity.this, LuckDrawActivity.class));
                                break;
                            case "-8":
                                Intent intent8 = new Intent(TaskCenterActivity.this, MainActivity.class);
                                intent8.putExtra("keyType", 3);
                                startActivity(intent8);
                                break;
                            case "-7":
                                // WebActivity reads keyNeedShow to start its 30 second countdown
                                // and keyId as the task to complete; with no keyType extra it
                                // falls to its default branch and loads keyUrl.
                                Intent intent7 = new Intent(TaskCenterActivity.this.context, WebActivity.class);
                                intent7.putExtra("keyNeedShow", true);
                                intent7.putExtra("keyId", TaskCenterActivity.this.adapter.getData().get(position).getId());
                                intent7.putExtra("keyUrl", "https://pages.sample-travel.example/a1/index.html");
                                startActivity(intent7);
                                break;
                            case "-6":
                                Intent intent6 = new Intent(TaskCenterActivity.this.context, WebActivity.class);
                                intent6.putExtra("keyNeedShow", true);
                                intent6.putExtra("keyId", TaskCenterActivity.this.adapter.getData().get(position).getId());
                                intent6.putExtra("keyUrl", "https://ops.sample-travel.example/#/edu");
                                startActivity(intent6);
                                break;
                            case "-5":
                                startActivity(new Intent(TaskCenterActivity.this, TravelManagerActivity.class));
                                break;
                            case "-3":
                            // Three target ids share one destination: the main screen with keyType
                            // 2 and no task extras.
                            case "-1":
                            case "-4":
                                Intent intent03 = new Intent(TaskCenterActivity.this, MainActivity.class);
                                intent03.putExtra("keyType", 2);
                                startActivity(intent03);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Each branch acts only when the tab actually changes, so tapping the current tab does
            // not reload.
            case R.id.newer_frame:
                if (tabType != 3) {
                    newerIndicator.setVisibility(View.VISIBLE);
                    dailyIndicator.setVisibility(View.INVISIBLE);
                    tabType = 3;
                    getListData();
                }
                break;
            case R.id.daily_frame:
                if (tabType != 2) {
                    dailyIndicator.setVisibility(View.VISIBLE);
                    newerIndicator.setVisibility(View.INVISIBLE);
                    tabType = 2;
                    getListData();
                }
                break;
            case R.id.limit_time_frame:
                if (tabType != 1) {
                    // Tab 1 has no indicator view here, so choosing it hides both.
                    dailyIndicator.setVisibility(View.INVISIBLE);
                    newerIndicator.setVisibility(View.INVISIBLE);
                    tabType = 1;
                    getListData();
                }
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent e) {
        // Type 3 is what WebActivity posts once finishTask succeeds, so the list is fetched again
        // and shows the finished task.
        if (e.getType() == 3) {
            getListData();
        }
    }

    private void getListData() {
        // The second argument is always sent empty.
        UserApi.getInstance().getTaskCenter(String.valueOf(tabType), "", new TwoValueListener() {
            @Override
            public void onFirstValue(Object result) {
                TaskCenterJson json = ((TaskCenterJson) result);
                handleTasks(json);
            }

            @Override
            public void onSecondValue(Object error) {
                Pair<Integer, String> pair = (Pair<Integer, String>) error;
                handleError(pair);
            }

            private void handleTasks(TaskCenterJson json) {
                // A null or empty list is passed on as null, which clears the rows but keeps the
                // header.
                if (!ListUtils.isEmpty(json.getData())) {
                    adapter.setNewData(json.getData());
                } else {
                    adapter.setNewData(null);
                }
            }

            private void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            // No loading dialog is shown for this request, so there is nothing to close here.
            @Override
            public void onReset() {

            }
        });
    }

}
