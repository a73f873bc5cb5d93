/*
 * Robolectric tests of UserPageFragment, tab index 3 of MainActivity. They cover the account
 * summary, the task list with its go buttons, the homepage grid entry, the travel-manager banner
 * and logging out. `openUserTab` logs in, builds MainActivity through its lifecycle and keeps the
 * controller in `main`, so a test can later deliver an intent to the running activity. Every
 * helper settles after a tap, so the store's responses have been applied before the assertions
 * run.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.MyTaskAdapter;
import com.eltator.world.entity.tab.event.PointChangeEvent;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.ExpertInfoActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPageFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    private ActivityController<MainActivity> main;

    /** Logged in, MainActivity with its tab 4 (我的) chosen. */
    private UserPageFragment openUserTab() {
        server.login();
        // Only the controller is stored, not the activity, because the browse-task test needs
        // `main.newIntent`.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Rows.tab(main.get(), 3).performClick();
        StandIn.settle();
        return Rows.find(main.get().getSupportFragmentManager(), UserPageFragment.class);
    }

    /** Taps the grid entry at the position (the grid sits in a header of the page's list). */
    private static void tapGrid(UserPageFragment page, int position) {
        // The outer list is laid out first, so the header that holds the grid has child views to
        // pick from.
        Rows.layout((RecyclerView) page.getView().findViewById(R.id.rv_user_page));
        Rows.row((RecyclerView) page.getView().findViewById(R.id.rv_user_page_action), position).performClick();
        StandIn.settle();
    }

    private static View goButton(RecyclerView list, int taskIndex) {
        // Header rows come before the tasks in the adapter, so task index i sits at adapter
        // position i plus the header count.
        return Rows.view(list, taskIndex + ((MyTaskAdapter) list.getAdapter()).getHeaderLayoutCount(), R.id.to_finish_task);
    }

    @Test
    public void showsMyAccountSummaryAndReloadsItWhenPointsChange() {
        View root = openUserTab().getView();
        // The user is at level code 1, so the page shows V1 along with that level's name and
        // validity.
        JSONObject level = server.store().first("levels", l -> "1".equals(l.getString("levelCode")));
        assertEquals("小山", Rows.text(root, R.id.tv_nickName_user_page));
        assertEquals("玩点值 120", Rows.text(root, R.id.user_point_user_page));
        assertEquals("V1", Rows.text(root, R.id.level_user_page));
        assertEquals(level.getString("levelName"), Rows.text(root, R.id.member_name_user_page));
        assertEquals("有效期:" + level.getString("effectiveDateName"), Rows.text(root, R.id.tv_term_of_validity));
        // Only the start is checked, because the remainder depends on the next level's threshold.
        assertTrue(Rows.text(root, R.id.tv_growth_hint_user_page).startsWith("成长值150 距离下一级还需"));

        // PointChangeEvent reloads the account, so both the page and PrefsManager pick up the new
        // score of 135.
        server.store().get("users", "1").put("userScore", "135");
        EventBus.getDefault().post(new PointChangeEvent());
        StandIn.settle();
        assertEquals("玩点值 135", Rows.text(root, R.id.user_point_user_page));
        assertEquals("135", PrefsManager.getInstance().getUserInfo().getUserScore());
    }

    @Test
    public void taskListShowsGroupsTwoAndThreeAndEachGoButtonRoutesByTarget() {
        UserPageFragment page = openUserTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_user_page);
        List<TaskCenterJson.DataBean> tasks = ((MyTaskAdapter) list.getAdapter()).getData();
        // The list holds every store task whose taskTypeGroup is not "1".
        assertEquals(server.store().count("tasks", t -> !"1".equals(t.getString("taskTypeGroup"))), tasks.size());

        Map<String, Class<?>> targets = new HashMap<>();
        // Five target ids lead back to MainActivity. The other four each open their own activity,
        // and some also carry an extra: -8 sends keyType 3, -1 sends keyType 2, and -10 sends the
        // task's id.
        for (String id : new String[]{"-1", "-3", "-4", "-8", "-10"}) targets.put(id, MainActivity.class);
        targets.put("-2", PublishPostActivity.class);
        targets.put("-5", TravelManagerActivity.class);
        targets.put("-6", WebActivity.class);
        targets.put("-9", LuckDrawActivity.class);
        for (int i = 0; i < tasks.size(); i++) {
            String target = tasks.get(i).getTaskTargetId();
            goButton(list, i).performClick();
            Intent next = StandIn.nextStarted();
            // The target id is the assertion message, so a failure names the route that went
            // wrong.
            assertEquals(target, targets.get(target).getName(), next.getComponent().getClassName());
            if ("-8".equals(target)) assertEquals(3, next.getIntExtra("keyType", 0));
            if ("-1".equals(target)) assertEquals(2, next.getIntExtra("keyType", 0));
            if ("-10".equals(target)) assertEquals(tasks.get(i).getId(), next.getStringExtra("keyId"));
        }
    }

    @Test
    public void browseTaskCountsDownOnTheCircleTabThenFinishesAndTheTaskIsDone() {
        UserPageFragment page = openUserTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_user_page);
        List<TaskCenterJson.DataBean> tasks = ((MyTaskAdapter) list.getAdapter()).getData();
        int row = 0;
        while (!"-10".equals(tasks.get(row).getTaskTargetId())) row++;
        String taskId = tasks.get(row).getId();
        goButton(list, row).performClick();

        // MainActivity is singleTask: the intent reaches the running one through onNewIntent
        main.newIntent(StandIn.nextStarted());
        StandIn.settle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.count_down_linear).getVisibility());
        // 16 s passes the countdown. idleUntil waits for the completion toast, after which one
        // userTasks record exists and the countdown view is hidden.
        Rows.pass(16_000);
        StandIn.idleUntil(() -> "任务已完成".equals(StandIn.lastToast()));
        assertEquals(1, server.store().count("userTasks", t -> taskId.equals(t.getString("taskId"))));
        assertEquals(View.GONE, main.get().findViewById(R.id.count_down_linear).getVisibility());
        StandIn.settle();
        assertFalse(goButton(list, row).isEnabled());      // CommonEvent(3) reloaded the tasks
    }

    @Test
    public void myHomepageOpensThePersonalOrTheManagerPageByTheFreshUserType() {
        UserPageFragment page = openUserTab();
        tapGrid(page, 0);
        Intent next = Rows.started(PersonalHomepageActivity.class);
        assertEquals("1", next.getStringExtra("keyId"));

        // The user type is changed only in the store after the page has opened. The second tap
        // opening the manager page therefore shows that the type is fetched at tap time.
        server.store().get("users", "1").put("userType", "1");
        tapGrid(page, 0);
        next = Rows.started(ManagerHomePageActivity.class);
        assertEquals("1", next.getStringExtra("keyId"));
    }

    @Test
    public void travelManagerBannerRoutesByApplyStatus() {
        View banner = openUserTab().getView().findViewById(R.id.img_apply_travel_manager);
        banner.performClick();                          // never applied: status "0"
        StandIn.settle();
        Intent next = Rows.started(ExpertInfoActivity.class);
        assertFalse(next.hasExtra("keyEditable"));

        // A manager application for user 1 with status "1" makes the banner show the in-review
        // toast and start nothing.
        JSONObject application = new JSONObject();
        application.put("busUserId", "1");
        application.put("realName", "李小山");
        application.put("stewardshipStatus", "1");
        server.store().insert("managers", application);
        banner.performClick();
        StandIn.settle();
        assertEquals("管家申请正在审核中,请耐心等候", StandIn.lastToast());
        assertNull(StandIn.nextStarted());

        // Each status change is made on the same object that was passed to insert.
        application.put("stewardshipStatus", "3");      // refused: the application opens to edit
        banner.performClick();
        StandIn.settle();
        next = Rows.started(ExpertInfoActivity.class);
        assertTrue(next.getBooleanExtra("keyEditable", false));
        assertNotNull(next.getSerializableExtra("data"));

        application.put("stewardshipStatus", "2");
        banner.performClick();
        StandIn.settle();
        // Status "2" opens the manager homepage.
        Rows.started(ManagerHomePageActivity.class);
    }

    @Test
    public void logOutAfterConfirmingClearsTheUserAndOpensTheLoginScreen() {
        UserPageFragment page = openUserTab();
        // Grid entry 10 is log out. It first shows the "exit_login" confirmation.
        tapGrid(page, 10);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认退出登录?", Rows.text(dialog.getDialog().getWindow().getDecorView(), R.id.tv_md2_content));
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        // After confirming, the token is empty and the stored user is null.
        assertTrue(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken()));
        assertNull(PrefsManager.getInstance().getUserInfo());
        List<String> started = new ArrayList<>();
        // Every started intent is drained, and both MainActivity and RegisterActivity must be
        // among them, in any order.
        for (Intent i = StandIn.nextStarted(); i != null; i = StandIn.nextStarted()) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()) && started.contains(RegisterActivity.class.getName()));
    }
}
