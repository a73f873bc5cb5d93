/*
 * Sign-in screen showing the user's points, a seven-column grid of sign-in days, a total-days line
 * and a sign-in button above a list of daily tasks. All of it sits in one RecyclerView: the task
 * adapter carries two headers, and the first holds its own grid bound to the sign adapter.
 * initData loads points, sign record and tasks in parallel. Signing in reloads points and sign
 * record and posts PointChangeEvent, and a CommonEvent of type 3 from EventBus reloads the tasks.
 * A failed or empty sign record closes the screen.
 */
package com.eltator.world.ui.activity.sign_in;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.adapter.DailyTaskAdapter;
import com.eltator.world.adapter.UserSignAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.PointChangeEvent;
import com.eltator.world.entity.tab.user.SignListJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.entity.tab.user.UserAccountJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private UserSignAdapter signAdapter;

    private DpTextView pointText;
    private DpTextView signInButton;
    private DpTextView totalSignDayText;

    /**
     * Reused for the total-days line; it is cleared before each rebuild, so reloads after signing
     * in do not append twice.
     */
    private SpannableStringBuilder signDescription;
    private DailyTaskAdapter taskAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_sign_in);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_sign_in);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        signAdapter = new UserSignAdapter(null);
        // The header's views are looked up here, so pointText, signInButton and totalSignDayText
        // exist only after initData; initListener uses signInButton and needs this to have run
        // first.
        View headerView = getLayoutInflater().inflate(R.layout.item_sign_in_header, null, false);
        BaseRecyclerView headerRv = (BaseRecyclerView) headerView.findViewById(R.id.rv_sign_in_header);
        pointText = (DpTextView) headerView.findViewById(R.id.tv_my_point);
        signInButton = (DpTextView) headerView.findViewById(R.id.tv_sign_in);
        totalSignDayText = (DpTextView) headerView.findViewById(R.id.tv_total_sign_day);
        // Seven columns lay out the sign-in day items; the third argument is passed on to
        // LayoutManagerFactory.
        headerRv.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 7, 1));
        headerRv.addItemDecoration(new GridItemDecoration(0, 10));
        signAdapter.bindToRecyclerView(headerRv);

        taskAdapter = new DailyTaskAdapter(null);
        // Header order: the sign-in header first, then the point explanation.
        taskAdapter.addHeaderView(headerView);
        // Inflated with recyclerView as parent but not attached, so the root's layout params are
        // applied.
        View pointExplainView = getLayoutInflater().inflate(R.layout.item_sign_in_point_explain, recyclerView, false);
        taskAdapter.addHeaderView(pointExplainView);
        taskAdapter.bindToRecyclerView(recyclerView);
        // Keeps the headers shown together with the empty view when there are no tasks.
        taskAdapter.setHeaderAndEmpty(true);

        signDescription = new SpannableStringBuilder();

        loadUserScore();
        loadSignRecord();
        loadTaskList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy does not unregister an instance that initListener never registered.
        if (EventBus.getDefault().isRegistered(SignInActivity.this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Only type 3 matters here; other CommonEvent types are ignored.
        if (event.getType() == 3) {
            loadTaskList();
        }
    }


    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        signInButton.setOnClickListener(this);
        // Registered here and removed in onDestroy; events arrive on the main thread, as the
        // subscriber declares.
        EventBus.getDefault().register(this);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_receive_task) {
                    // Routes by the task's target id string; ids not listed here do nothing when
                    // tapped.
                    switch (taskAdapter.getData().get(position).getTaskTargetId()) {
                        // -1, -3 and -4 share one destination: MainActivity with keyType 2.
                        case "-1":
                        case "-3":
                        case "-4":
                            Intent intent0 = new Intent(SignInActivity.this, MainActivity.class);
                            intent0.putExtra("keyType", 2);
                            startActivity(intent0);
                            break;
                        case "-2":
                            startActivity(new Intent(SignInActivity.this, PublishPostActivity.class));
                            // Only this branch also closes the sign-in screen, so leaving the post
                            // editor does not return here.
                            finish();
                            break;
                        case "-5":
                            startActivity(new Intent(SignInActivity.this, TravelManagerActivity.class));
                            break;
                        case "-6":
                            Intent intent = new Intent(SignInActivity.this, WebActivity.class);
                            // This branch and the -7 and -10 branches also pass keyNeedShow and
                            // the task id along with the destination.
                            intent.putExtra("keyNeedShow", true);
                            intent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            intent.putExtra("keyUrl", "https://ops.company.example/#/edu");
                            startActivity(intent);
                            break;
                        case "-7":
                            Intent luckDrawIntent = new Intent(SignInActivity.this, WebActivity.class);
                            luckDrawIntent.putExtra("keyNeedShow", true);
                            luckDrawIntent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            luckDrawIntent.putExtra("keyUrl", "https://activity.company.example/a1/index.html");
                            startActivity(luckDrawIntent);
                            break;
                        case "-8":
                            Intent intent1 = new Intent(SignInActivity.this, MainActivity.class);
                            intent1.putExtra("keyType", 3);
                            startActivity(intent1);
                            break;
                        case "-9":
                            startActivity(new Intent(SignInActivity.this, LuckDrawActivity.class));
                            break;
                        case "-10":
                            Intent postIntent = new Intent(SignInActivity.this, MainActivity.class);
                            postIntent.putExtra("keyType", 2);
                            postIntent.putExtra("keyNeedShow", true);
                            postIntent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            startActivity(postIntent);
                            break;
                        // Same destination as -5.
                        case "-11":
                            startActivity(new Intent(SignInActivity.this, TravelManagerActivity.class));
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_sign_in) {
            signIn();
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void loadSignRecord() {
        UserApi.getInstance().getSignList(new TwoValueListener<SignListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(SignListJson signListJson) {
                handleSignList(signListJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleSignList(SignListJson signListJson) {
                // An empty or null signScore list is handled like a failure: the screen closes.
                if (!ListUtils.isEmpty(signListJson.getData().getSignScore())) {
                    // conDays is handed to the adapter as the sign date and is also shown in the
                    // total-days line.
                    signAdapter.setSignDate(signListJson.getData().getConDays());
                    signAdapter.setNewData(signListJson.getData().getSignScore());
                    signDescription.clear();
                    signDescription.append("已累计签到").append(" ");
                    // The span starts after the prefix and its space and runs to the builder's
                    // end, so it colors the number and the day unit. For conDays "5", the prefix
                    // with its space is 6 characters, the text ends up 8 long, and the span covers
                    // 6 to 8.
                    int startPosition = signDescription.length();
                    signDescription.append(StringUtils.nullToZero(signListJson.getData().getConDays())).append("天");
                    signDescription.setSpan(new ForegroundColorSpan(ColorUtils.getColor(SignInActivity.this, R.color.color_fe5959)), startPosition, signDescription.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalSignDayText.setText(signDescription);

                    // signInFlag is compared as the text "true"; any other value, including null,
                    // leaves the button enabled.
                    if (TextUtils.equals("true", signListJson.getData().getSignInFlag())) {
                        signInButton.setSelected(true);
                        // Disabled once signed in, so widgetClick cannot send a second sign-in.
                        signInButton.setEnabled(false);
                        signInButton.setText(getString(R.string.text_has_signed_in));
                    } else {
                        signInButton.setSelected(false);
                        signInButton.setEnabled(true);
                    }
                } else {
                    finish();
                }
            }

            // Any error loading the sign record shows the message and closes the screen.
            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                finish();
            }
        });
    }

    private void loadUserScore() {
        UserApi.getInstance().getUserBaseInfo(new TwoValueListener<UserAccountJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserAccountJson userAccountJson) {
                handleUserScore(userAccountJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleUserScore(UserAccountJson userAccountJson) {
                // Runs on entry and again after each successful sign-in.
                pointText.setText(StringUtils.nullToZero(userAccountJson.getData().getUserScore()));
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void loadTaskList() {
        // Also rerun when a CommonEvent of type 3 arrives, so the list is replaced rather than
        // appended.
        UserApi.getInstance().getTaskCenter("2", "", new TwoValueListener<TaskCenterJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TaskCenterJson taskCenterJson) {
                handleTaskList(taskCenterJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleTaskList(TaskCenterJson taskCenterJson) {
                if (!ListUtils.isEmpty(taskCenterJson.getData())) {
                    taskAdapter.setNewData(taskCenterJson.getData());
                } else {
                    // Clears rows from an earlier load when the new response has no tasks; the
                    // headers stay.
                    taskAdapter.setNewData(null);
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void signIn() {
        // Dismissed only in onReset.
        showLoadingDialog("签到中");
        UserApi.getInstance().signIn(new TwoValueListener<StringJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(StringJson stringJson) {
                handleSignInResult(stringJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleSignInResult(StringJson stringJson) {
                // Reloading the sign record refreshes the total-days text and puts the button into
                // its disabled signed-in state; the event tells other subscribers that points
                // changed.
                loadUserScore();
                loadSignRecord();
                EventBus.getDefault().post(new PointChangeEvent());
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }
}
