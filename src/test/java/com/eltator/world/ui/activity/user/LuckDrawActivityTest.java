/*
 * Robolectric tests of the lucky-draw screen. Each test logs in through the StandIn rule and then
 * checks both the views and the rows in the rule's store. open() returns only once the draws-left
 * label and the winners notice both hold text. The daily count follows award records dated today:
 * the label shows 3 with none used, 2 after one draw and 0 after three such rows. The last test
 * follows the my-awards link into MyAwardsActivity's status tabs.
 */
package com.eltator.world.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.fragment.MyAwardsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Every caller reads the label or the notice straight after this returns, so both have to be
     * filled first.
     */
    private static LuckDrawActivity open() {
        LuckDrawActivity activity = StandIn.launch(LuckDrawActivity.class);
        StandIn.idleUntil(() -> Rows.text(activity.getWindow().getDecorView(), R.id.tv_luck_draw).contains("还可抽")
                && Rows.text(activity.getWindow().getDecorView(), R.id.notice_luck_draw).length() > 0);
        return activity;
    }

    @Test
    public void showsThePrizesTheWinnersAndMyDrawsLeft() {
        server.login();
        View screen = open().getWindow().getDecorView();

        assertEquals("抽奖\n还可抽：3次", Rows.text(screen, R.id.tv_luck_draw));
        assertEquals("10玩点", Rows.text(screen, R.id.prize_1));
        assertEquals("行李牌", Rows.text(screen, R.id.prize_8));
        assertEquals(server.store().config.getJSONObject("luckDraw").getString("awardPeriodsDescription"),
                Rows.text(screen, R.id.action_rule_luck_draw));
        // newest winner first, the phone number masked
        assertEquals("中奖名单 138****0003/50玩点", Rows.text(screen, R.id.notice_luck_draw));
    }

    @Test
    public void drawingRunsTheRingThenNamesThePrizeAndCountsDown() {
        String me = server.login();
        LuckDrawActivity activity = open();
        View screen = activity.getWindow().getDecorView();

        screen.findViewById(R.id.tv_luck_draw).performClick();
        // Waits on the store rather than the screen: exactly one award record for this user shows
        // the click reached the server once.
        StandIn.idleUntil(() -> server.store().count("awardRecords", r -> me.equals(r.getString("busUserId"))) == 1);
        StandIn.settle();
        // Moves the clock 5100 ms so the ring run can end; the toast and the label are read only
        // after this.
        Rows.pass(5100);

        // The expected toast is built from whatever prize the store recorded, so the test holds
        // for any prize drawn.
        JSONObject won = server.store().first("awardRecords", r -> me.equals(r.getString("busUserId")));
        assertEquals("恭喜您获得" + won.getString("awardName"), StandIn.lastToast());
        assertEquals("抽奖\n还可抽：2次", Rows.text(screen, R.id.tv_luck_draw));
        // The today date stamped here is what the next test relies on, where three rows dated
        // today leave 0 draws.
        assertEquals(Store.today(), won.getString("drawDate"));
    }

    @Test
    public void withNoDrawsLeftItAsksToComeBackTomorrow() {
        String me = server.login();
        // Three records dated today use up the 3 draws the first test shows for a fresh login.
        for (int i = 0; i < 3; i++) {
            JSONObject used = new JSONObject();
            used.put("busUserId", me);
            used.put("account", StandIn.phone);
            used.put("awardId", "1");
            used.put("awardName", "10玩点");
            used.put("awardStatus", "1");
            used.put("awardTime", Store.now());
            used.put("drawDate", Store.today());
            server.store().insert("awardRecords", used);
        }
        View screen = open().getWindow().getDecorView();
        assertEquals("抽奖\n还可抽：0次", Rows.text(screen, R.id.tv_luck_draw));

        screen.findViewById(R.id.tv_luck_draw).performClick();
        StandIn.settle();
        assertEquals("明天再来试试手气吧", StandIn.lastToast());
        // Pins the table size after the refused click, so any row that click added would fail
        // this.
        assertEquals(5, server.store().rows("awardRecords").size());
    }

    @Test
    public void myAwardsListsUnclaimedAndReceivedInTheirTabs() {
        server.login("13800000003");
        open().findViewById(R.id.tv_my_awards).performClick();
        // Only checks that the intent was started; the next lines launch MyAwardsActivity
        // themselves to look inside it.
        Rows.started(MyAwardsActivity.class);

        // the manager holds one received award (seed); nothing unclaimed yet
        MyAwardsActivity awards = StandIn.launch(MyAwardsActivity.class);
        RecyclerView unclaimed = list(awards, "1");
        // The empty view turning visible marks a finished load, because a data size of 0 is also
        // true before loading.
        StandIn.idleUntil(() -> Rows.adapter(unclaimed).getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, Rows.adapter(unclaimed).getData().size());

        awards.findViewById(R.id.tv_received).performClick();
        StandIn.settle();
        RecyclerView received = list(awards, "2");
        StandIn.idleUntil(() -> Rows.adapter(received).getData().size() == 1);
        assertTrue(awards.findViewById(R.id.tv_received).isSelected());
        View row = Rows.row(received, 0);
        assertEquals("50玩点", Rows.text(row, R.id.item_title_registration_and_awards));
        assertEquals("· 获得时间：2024/02/11", Rows.text(row, R.id.item_end_date));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_has_end).getVisibility());
    }

    /**
     * Returns the rv_my_awards list of the MyAwardsFragment that Rows.find matches on the given
     * awardStatus.
     */
    private static RecyclerView list(MyAwardsActivity activity, String status) {
        return Rows.find(activity.getSupportFragmentManager(), MyAwardsFragment.class, "awardStatus", status).getView()
                .findViewById(R.id.rv_my_awards);
    }
}
