/*
 * Builds the signed-in user's account page as one scrolling list. The task adapter carries two
 * header views, a profile header and a four-column action grid, then the task rows, then a footer.
 * Three kinds of request feed it: user details, which fill the header and are written back to the
 * stored user record; a two-step task query merged into taskList; and the manager-application
 * status, which decides where the manager banner leads. Pull-to-refresh and EventBus events re-run
 * these loads. initView must run before initData, and initData before initListener, because each
 * step uses views or adapters created by the one before.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.MyTaskAdapter;
import com.eltator.world.adapter.UserPageAdapter;
import com.eltator.world.common.LogoutHelper;
import com.eltator.world.entity.tab.custom_entity.UserPageEntity;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.PointChangeEvent;
import com.eltator.world.entity.tab.travel_manager.ManagerApplyResultJson;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.CustomServiceActivity;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.address.DelverAddressActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.privilege.MemberLevelActivity;
import com.eltator.world.ui.activity.sign_in.SignInActivity;
import com.eltator.world.ui.activity.travel_manager.ExpertInfoActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.AboutUsActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.activity.user.MyCommentActivity;
import com.eltator.world.ui.activity.user.MyDynamicActivity;
import com.eltator.world.ui.activity.user.MyOrderActivity;
import com.eltator.world.ui.activity.user.MyRegistrationActivity;
import com.eltator.world.ui.activity.user.PersonalDataActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.activity.user.PointRecordActivity;
import com.eltator.world.ui.activity.user.RealNameActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户模块fragment
 */
public class UserPageFragment extends BaseFragment implements OnSureCancelListener {


    /**
     * The page's only outer list; taskAdapter is bound to it, so both header views scroll together
     * with the task rows.
     */
    private BaseRecyclerView recyclerView;
    private CircleImageView avatarImage;
    /**
     * Assigned when createInfoView inflates the profile header; they stay null until initData has
     * run, and the user-info callback writes into them.
     */
    private DpTextView signText, nickNameText, levelText, pointText, memberNameText, validityText, memberPrivilegeText, growthHintText;
    /**
     * Manager-application banner, found in the action header rather than the profile header;
     * clicking it starts checkManagerStatus.
     */
    private RatioRoundImageView travelManagerImage;
    /**
     * One shared buffer for every composed label in the user-info callback; it is cleared before
     * each label is built so no text from the previous label carries over.
     */
    private SpannableStringBuilder stringBuilder;
    /**
     * Its spinner is turned off only in the user-info request's onReset, so it tracks that request
     * and not the task-list chain.
     */
    private MSwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private AppCompatImageView levelImage;
    /**
     * Adapter for the action grid; each entry's type code, not its grid position, decides what a
     * click does.
     */
    private UserPageAdapter userPageAdapter;
    /**
     * Heading above the task rows, shown only when the merged task list is non-empty.
     */
    private DpTextView taskHeaderText;
    /**
     * 任务中心
     */
    private MyTaskAdapter taskAdapter;
    /**
     * 任务列表
     */
    private List<TaskCenterJson.DataBean> taskList;
    /**
     * 当前任务加载链的序号
     */
    private int taskLoadGeneration;
    /**
     * 底部View
     */
    private View footerView;

    /**
     * Takes no arguments, so there are no bundle values to restore.
     */
    public static UserPageFragment newInstance() {
        return new UserPageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_page;
    }

    @Override
    protected void initView(View view) {
        // The layout manager is set here, before initData binds taskAdapter to this list.
        recyclerView = view.findViewById(R.id.rv_user_page);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));

        refreshLayout = view.findViewById(R.id.refresh_user_page);
        // Spinner end position is 200 dp, converted to pixels for the current screen density; the
        // false argument turns off scaling of the indicator.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(context, 200));
        // Inflated with the list as parent for layout params but not attached; handleTaskCenter
        // adds it only when at least one task exists and removes it when there are none.
        footerView = getLayoutInflater().inflate(R.layout.item_user_page_footer, recyclerView, false);
    }

    /**
     * Inflates the profile header and caches its views in fields; it runs inside initData, before
     * initListener sets click listeners on these views and before the first user-info response
     * fills them.
     */
    private View createInfoView() {
        View view = getLayoutInflater().inflate(R.layout.item_user_page_info, null, false);
        signText = view.findViewById(R.id.tv_sign_user_page);
        nickNameText = view.findViewById(R.id.tv_nickName_user_page);
        pointText = view.findViewById(R.id.user_point_user_page);
        levelText = view.findViewById(R.id.level_user_page);
        signText = view.findViewById(R.id.tv_sign_user_page);
        memberNameText = view.findViewById(R.id.member_name_user_page);
        validityText = view.findViewById(R.id.tv_term_of_validity);
        memberPrivilegeText = view.findViewById(R.id.tv_watch_member_privilege);
        growthHintText = view.findViewById(R.id.tv_growth_hint_user_page);
        avatarImage = view.findViewById(R.id.user_avatar_user_page);
        progressBar = view.findViewById(R.id.progress_user_page);
        levelImage = view.findViewById(R.id.img_level_user_page);
        return view;
    }

    /**
     * Builds the action header as a fixed four-column grid. The third constructor value of each
     * entry is the type code the click switch reads. Registration carries 10 but sits sixth, so
     * grid position 5 maps to type 10 and position 6 to type 5 (customer service). Reordering
     * entries therefore needs no change to the click switch.
     */
    private View createActionView() {
        View view = getLayoutInflater().inflate(R.layout.item_user_page_action, null, false);
        RecyclerView actionRecycler = view.findViewById(R.id.rv_user_page_action);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        actionRecycler.setLayoutManager(manager);
        List<UserPageEntity> list = new ArrayList<>();
        list.add(new UserPageEntity(R.mipmap.icon_home_page, getString(R.string.text_my_home_page), 0));
        list.add(new UserPageEntity(R.mipmap.icon_my_order, getString(R.string.text_my_order), 1));
        list.add(new UserPageEntity(R.mipmap.icon_my_privilege, getString(R.string.text_my_privilege), 2));
        list.add(new UserPageEntity(R.mipmap.icon_receive_address, getString(R.string.text_receive_address), 3));
        list.add(new UserPageEntity(R.mipmap.icon_about_us, getString(R.string.text_about_us), 4));
        list.add(new UserPageEntity(R.mipmap.icon_my_registration, getString(R.string.text_my_registration), 10));
        list.add(new UserPageEntity(R.mipmap.icon_custom_service, getString(R.string.text_custom_service), 5));
        list.add(new UserPageEntity(R.mipmap.icon_my_dynamic, getString(R.string.text_my_dynamic), 6));
        list.add(new UserPageEntity(R.mipmap.icon_my_comment, getString(R.string.text_my_comment), 7));
        list.add(new UserPageEntity(R.mipmap.icon_real_name, getString(R.string.text_real_name), 8));
        list.add(new UserPageEntity(R.mipmap.icon_login_out, getString(R.string.text_login_out), 9));

        // Binding here gives the grid its adapter; initListener later attaches the item click
        // handler to this same instance.
        userPageAdapter = new UserPageAdapter(list);
        userPageAdapter.bindToRecyclerView(actionRecycler);


        // These two views belong to the action header, so they are only valid once this method has
        // run.
        travelManagerImage = view.findViewById(R.id.img_apply_travel_manager);
        taskHeaderText = view.findViewById(R.id.task_header);
        return view;
    }

    @Override
    protected void initData() {
        // Starts with no data; the headers are added in this order so the profile header sits
        // above the action grid.
        taskAdapter = new MyTaskAdapter(null);
        taskAdapter.bindToRecyclerView(recyclerView);
        taskAdapter.addHeaderView(createInfoView());
        taskAdapter.addHeaderView(createActionView());
        // Both are created before the first loads because the response callbacks append to
        // taskList and reuse stringBuilder.
        stringBuilder = new SpannableStringBuilder();
        taskList = new ArrayList<>();
        // false: update the header only, with no navigation afterwards.
        loadUserInfo(false);
        //查询任务中心的任务
        loadTaskList("2");
    }

    @Override
    protected void initListener() {
        // The ids of these views are the cases handled in widgetClick; level and privilege text
        // share one destination.
        pointText.setOnClickListener(this);
        signText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        travelManagerImage.setOnClickListener(this);
        memberPrivilegeText.setOnClickListener(this);
        // Subscribes the two onEventMainThread handlers; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
        userPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Switches on the entry's type code, so the grid order can change without touching
                // these cases.
                switch (userPageAdapter.getData().get(position).getType()) {
                    case 0:
                        // Reloads user details with isToHome true, so the homepage chosen
                        // afterwards depends on the freshly stored user type.
                        loadUserInfo(true);
                        break;
                    case 1:
                        startActivity(new Intent(context, MyOrderActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(context, MemberLevelActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(context, DelverAddressActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(context, AboutUsActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(context, CustomServiceActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(context, MyDynamicActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(context, MyCommentActivity.class));
                        break;
                    case 8:
                        startActivity(new Intent(context, RealNameActivity.class));
                        break;
                    case 9:
                        // Only asks for confirmation; the logout itself happens in onSure.
                        showLogoutDialog();
                        break;

                    case 10:
                        startActivity(new Intent(context, MyRegistrationActivity.class));
                        break;
                }
            }
        });

        //刷新数据
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before reloading because handleTaskCenter appends.
                // loadTaskList("2") also starts a new generation, so results from any chain still
                // in flight are discarded.
                loadUserInfo(false);
                taskList.clear();
                loadTaskList("2");
            }
        });

        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the finish-task button inside a row navigates; other child views in the row
                // are ignored.
                if (view.getId() == R.id.to_finish_task) {
                    //根据taskTargetId 跳转到相应的页面
                    //根据不同的任务类型跳转到不同的界面
                    switch (taskAdapter.getData().get(position).getTaskTargetId()) {
                        // These three target ids all open the main screen on the same tab (keyType
                        // 2) with no task id attached.
                        case "-1":
                        case "-3":
                        case "-4":
                            Intent travelIntent = new Intent(context, MainActivity.class);
                            travelIntent.putExtra("keyType", 2);
                            startActivity(travelIntent);

                            break;
                        case "-2":
                            //去发表
                            //跳转到发表游记页面
                            startActivity(new Intent(context, PublishPostActivity.class));
                            break;
                        // Same tab as above, but keyNeedShow and the task id are passed so the
                        // opened screen can tie the visit to this task.
                        case "-10":
                            Intent leaseIntent = new Intent(context, MainActivity.class);
                            leaseIntent.putExtra("keyType", 2);
                            leaseIntent.putExtra("keyNeedShow", true);
                            //并将任务ID 也传递出去
                            leaseIntent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            startActivity(leaseIntent);
                            break;
                        case "-5":
                            //成为管家
                            startActivity(new Intent(context, TravelManagerActivity.class));
                            break;
                        // Opens the web screen on a fixed page, passing keyNeedShow and the task
                        // id like the -10 case.
                        case "-6":
                            Intent classRoomIntent = new Intent(context, WebActivity.class);
                            //设置需要显示 View
                            classRoomIntent.putExtra("keyNeedShow", true);
                            //并将任务ID 也传递出去
                            classRoomIntent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            classRoomIntent.putExtra("keyUrl", "https://ops.travelapp.example/#/edu");
                            startActivity(classRoomIntent);
                            break;
                        // Same pattern as -6 but with a different fixed page.
                        case "-7":
                            Intent lotteryIntent = new Intent(context, WebActivity.class);
                            //设置需要显示 View
                            lotteryIntent.putExtra("keyNeedShow", true);
                            //并将任务ID 也传递出去
                            lotteryIntent.putExtra("keyId", taskAdapter.getData().get(position).getId());
                            lotteryIntent.putExtra("keyUrl", "https://cp.travelapp.example/a1/index.html");
                            startActivity(lotteryIntent);
                            break;
                        // Opens the main screen on a different tab, keyType 3.
                        case "-8":
                            Intent topicIntent = new Intent(context, MainActivity.class);
                            topicIntent.putExtra("keyType", 3);
                            startActivity(topicIntent);
                            break;
                        case "-9":
                            //跳转到抽奖界面
                            startActivity(new Intent(context, LuckDrawActivity.class));

                            break;
                        // Opens the same screen as -5. Any target id not listed here makes the
                        // click do nothing.
                        case "-11":
                            startActivity(new Intent(context, TravelManagerActivity.class));
                            break;
                    }
                }
            }
        });

    }

    /**
     * Shows a confirmation with no title under the tag "exit_login"; the fragment implements
     * OnSureCancelListener, and its onSure carries out the logout.
     */
    private void showLogoutDialog() {
        Material2Dialog.newInstance(new DialogConfig()
                .setContent("确认退出登录?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18")).show(getChildFragmentManager(), "exit_login");
    }

    @Override
    protected void widgetClick(View v) {
        // Dispatches on the clicked view's id; only the ids registered in initListener reach here.
        switch (v.getId()) {
            case R.id.img_apply_travel_manager:
                //首先 查询管家申请的状态
                checkManagerStatus();

                break;
            case R.id.tv_nickName_user_page:
            case R.id.user_avatar_user_page:
                //头像
                startActivityForResult(new Intent(context, PersonalDataActivity.class), 1);


                break;
            case R.id.tv_sign_user_page:
                startActivity(new Intent(context, SignInActivity.class));
                break;
            case R.id.level_user_page:
            case R.id.tv_watch_member_privilege:
                //VIP等级  查看会员权益
                startActivity(new Intent(context, MemberLevelActivity.class));
                break;
            case R.id.user_point_user_page:
                //玩点值
                startActivity(new Intent(context, PointRecordActivity.class));
                break;
        }
    }

    /**
     * Ignores type and params, so any confirm from a dialog reporting to this fragment logs the
     * user out.
     */
    @Override
    public void onSure(int type, String params) {
        //登出
        LogoutHelper.logout(true,1);
    }

    @Override
    public void onCancel(int type) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PointChangeEvent event) {
        // A points change only affects the header, so the task list is left as it is.
        loadUserInfo(false);
    }

    //监听公共事件的发送，根据需要刷新对应的模块。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CommonEvent event) {
        // Type 3 rebuilds the task list from scratch. Type 4 refreshes the header and re-checks
        // manager status, which can itself open a screen or show a toast. Type 5 refreshes only
        // the header. Other types are ignored.
        if (event.getType() == 3) {
            taskList.clear();
            loadTaskList("2");
        } else if (event.getType() == 4) {
            loadUserInfo(false);
            checkManagerStatus();
        } else if (event.getType() == 5) {
            loadUserInfo(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the stored user's details by id. On success it fills the header, writes score and
     * user type back to preferences and, when isToHome is true, opens the homepage suited to that
     * type.
     */
    private void loadUserInfo(boolean isToHome) {
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson value) {
                handleUserData(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onError(value);
            }

            private void handleUserData(UserDataJson value) {
                // Missing values are shown with nullToDash and nullToZero instead of blank text.
                nickNameText.setText(StringUtils.nullToDash(value.getData().getNickName()));
                stringBuilder.clear();
                stringBuilder.append("玩点值 ").append(StringUtils.nullToZero(value.getData().getUserScore()));
                pointText.setText(stringBuilder);
                stringBuilder.clear();
                stringBuilder.append("V").append(value.getData().getLevelCode());
                levelText.setText(stringBuilder);
                ImageLoader.loadImage(context, avatarImage, value.getData().getHeadUrl());
                stringBuilder.clear();
                // Remaining growth is next-level value minus current value; for example, growth
                // 300 and next 500 gives 200, formatted by formatMoneyOrDash.
                stringBuilder.append("成长值").append(value.getData().getGrowthValue()).append(" 距离下一级还需")
                        .append(StringUtils.formatMoneyOrDash(DecimalUtils.subtractTwoDecimals(value.getData().getNextGrowthValue(), value.getData().getGrowthValue())));
                growthHintText.setText(stringBuilder);
                // Ratio rounded to two decimals, then times 100 at scale 0: 300/500 gives 0.60 and
                // then 60. The result is parsed as an int for the progress bar.
                String progressValue = DecimalUtils.multiplyScaled("100", DecimalUtils.divideScaled(value.getData().getGrowthValue(), value.getData().getNextGrowthValue(), 2), 0);
                // The animated setProgress overload exists from API 24; with a strict
                // greater-than, API 24 itself takes the plain call.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    progressBar.setProgress(Integer.parseInt(progressValue), true);
                } else {
                    progressBar.setProgress(Integer.parseInt(progressValue));
                }
                memberNameText.setText(value.getData().getLevelName());
                stringBuilder.clear();
                stringBuilder.append("有效期:").append(value.getData().getEffectiveDateName());
                validityText.setText(stringBuilder);
                // Medal numbers "0" to "4" each pick a level badge; any other value leaves the
                // badge already shown.
                if (TextUtils.equals("0", value.getData().getMedalNum())) {
                    levelImage.setImageResource(R.mipmap.level_0);
                } else if (TextUtils.equals("1", value.getData().getMedalNum())) {
                    levelImage.setImageResource(R.mipmap.level_1);
                } else if (TextUtils.equals("2", value.getData().getMedalNum())) {
                    levelImage.setImageResource(R.mipmap.level_2);
                } else if (TextUtils.equals("3", value.getData().getMedalNum())) {
                    levelImage.setImageResource(R.mipmap.level_3);
                } else if (TextUtils.equals("4", value.getData().getMedalNum())) {
                    levelImage.setImageResource(R.mipmap.level_4);
                }

                // The score and user type are written back to the stored user so that the isToHome
                // check below and other readers of PrefsManager see the new values.
                UserLoginInfoJson.DataBean.UserInfoBean userBean = PrefsManager.getInstance().getUserInfo();
                userBean.setUserScore(value.getData().getUserScore());
                userBean.setUserType(value.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(userBean);
                if (isToHome) {
                    // User type "0" opens the personal homepage; every other type opens the
                    // manager homepage, both keyed by the stored user id.
                    if (TextUtils.equals("0", PrefsManager.getInstance().getUserInfo().getUserType())) {
                        Intent homeIntent = new Intent(context, PersonalHomepageActivity.class);
                        homeIntent.putExtra("keyId", PrefsManager.getInstance().getUserInfo().getId());
                        startActivity(homeIntent);
                    } else {
                        Intent homeIntent = new Intent(context, ManagerHomePageActivity.class);
                        homeIntent.putExtra("keyId", PrefsManager.getInstance().getUserInfo().getId());
                        startActivity(homeIntent);
                    }
                }
            }

            public void onError(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {
                // Ends pull-to-refresh when this request finishes; the guard skips the call when
                // no refresh is showing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Runs a two-step chain: type "2" first, then type "3", both appended into taskList and shown
     * together only after the second step. Only a type-"2" call starts a new generation, so both
     * steps share one number. Example: chain 1 is pending and a refresh raises the number to 2;
     * when chain 1's reply arrives, 1 does not equal 2, so it is dropped and does not start its
     * "3" step.
     */
    private void loadTaskList(final String taskType) {
        if (TextUtils.equals("2", taskType)) {
            taskLoadGeneration++;
        }
        final int generation = taskLoadGeneration;
        UserApi.getInstance().getTaskCenter(taskType, "", new TwoValueListener<TaskCenterJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TaskCenterJson value) {
                handleTaskCenter(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onError(value);
            }

            private void handleTaskCenter(TaskCenterJson value) {
                // Stale replies from an older generation are discarded before they can touch the
                // list or trigger the next step.
                if (generation != taskLoadGeneration) {
                    return;
                }
                // An empty or null data list adds nothing but still lets the chain continue.
                if (!ListUtils.isEmpty(value.getData())) {
                    taskList.addAll(value.getData());
                }
                if (TextUtils.equals("2", taskType)) {
                    // The type-"3" request carries the same generation forward. If the type-"2"
                    // request fails, no type-"3" request is made and the shown list stays as it
                    // was.
                    loadTaskList("3");
                } else {
                    // An empty merged list hides the heading, clears the rows and removes the
                    // footer.
                    if (ListUtils.isEmpty(taskList)) {
                        taskHeaderText.setVisibility(View.GONE);
                        taskAdapter.setNewData(null);
                        if (taskAdapter.getFooterLayoutCount() > 0) {
                            taskAdapter.removeAllFooterView();
                        }
                    } else {
                        taskHeaderText.setVisibility(View.VISIBLE);
                        // The adapter receives a copy, so a later taskList.clear() before the next
                        // reload does not empty the rows already on screen.
                        taskAdapter.setNewData(new ArrayList<>(taskList));
                        // The footer count check keeps the footer from being added twice across
                        // reloads.
                        if (taskAdapter.getFooterLayoutCount() == 0) {
                            taskAdapter.addFooterView(footerView);
                        }
                    }
                }
            }

            public void onError(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 申请管家    0  可以申请 1 申请已提交审核中 2  你已经是管家
     */
    private String stewardshipStatus;

    /**
     * Fetches the current manager-application status and acts on it: "2" opens the manager
     * homepage, "1" shows a pending-review toast, "0" opens a blank application form, and any
     * other value loads the existing application into the edit form.
     */
    private void checkManagerStatus() {
        TravelManagerApi.getInstance().getManagerApplyResult(new TwoValueListener<ManagerApplyResultJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerApplyResultJson value) {
                handleManagerApply(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onError(value);
            }

            private void handleManagerApply(ManagerApplyResultJson value) {
                // Stored in the field before branching, so the field holds the most recent status
                // received.
                stewardshipStatus = value.getData().getStewardshipStatus();
                if (TextUtils.equals("2", stewardshipStatus)) {
                    Intent managerIntent = new Intent(context, ManagerHomePageActivity.class);
                    managerIntent.putExtra("keyId", PrefsManager.getInstance().getUserInfo().getId());
                    startActivity(managerIntent);
                } else if (TextUtils.equals("1", stewardshipStatus)) {
                    ToastUtils.showToast("管家申请正在审核中,请耐心等候");
                } else if (TextUtils.equals("0", stewardshipStatus)) {
                    startActivity(new Intent(context, ExpertInfoActivity.class));
                } else {
                    openExpertInfoEditor();

                }
            }

            public void onError(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    //获取管家资料，跳转到编辑界面
    private void openExpertInfoEditor() {
        // Fetches the stored user's manager details and opens the application form in editable
        // mode with those details attached, using request code 1.
        TravelManagerApi.getInstance().getManagerInfo(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<ManagerInfoJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerInfoJson value) {
                handleManagerInfo(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onError(value);
            }

            private void handleManagerInfo(ManagerInfoJson value) {
                Intent editIntent = new Intent(context, ExpertInfoActivity.class);
                editIntent.putExtra("keyEditable", true);
                // The response's data object is passed whole under "data", so ExpertInfoActivity
                // can prefill the form from it.
                editIntent.putExtra("data", value.getData());
                startActivityForResult(editIntent, 1);
            }

            public void onError(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

}
