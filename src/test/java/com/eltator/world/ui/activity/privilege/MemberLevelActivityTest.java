/*
 * Robolectric tests for the member-level screen: an outer list whose row 0 holds a horizontal
 * banner of level cards, followed by rows of rights for the level on show. After each load the
 * tests wait for the outer list to reach a known size, then read cards and rights through the
 * helpers below. settleOnPage imitates a swipe that comes to rest on a banner page, after which
 * the outer list is expected to hold that level's rights. The second test follows clicks on rights
 * and links to the dialog or activity each one opens.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.PrivilegeCenterData;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberLevelActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * List positions are one ahead of the adapter data, because position 0 is the banner row. Rows
     * backed by a right give its rights name; other rows, such as section titles, give their
     * content text.
     */
    private static String name(RecyclerView list, int position) {
        PrivilegeCenterData row = (PrivilegeCenterData) Rows.adapter(list).getData().get(position - 1);
        return row.getDataBean() != null ? row.getDataBean().getRightsName() : row.getContent();
    }

    /**
     * Reads a level card's growth hint, the text that compares that level with the logged-in
     * user's own.
     */
    private static String hint(RecyclerView banner, int page) {
        return ((TextView) Rows.row(banner, page).findViewById(R.id.growth_hint_member_level)).getText().toString();
    }

    /** A swipe that comes to rest on a page: the list stands there and its scroll listeners hear IDLE. */
    @SuppressWarnings("unchecked")
    private static void settleOnPage(MemberLevelActivity activity, RecyclerView banner, int page) throws Exception {
        // The banner gets the screen width and a fixed 600-pixel height, so it has a real size to
        // place pages in when scrollToPosition runs.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Measure, layout and scroll run twice, so the second scroll is applied to a list that has
        // already been laid out once.
        for (int i = 0; i < 2; i++) {
            banner.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            banner.layout(0, 0, width, 600);
            banner.scrollToPosition(page);
        }
        // RecyclerView keeps its scroll listeners in a private field. It is read by reflection so
        // each listener can be told the scroll ended in the idle state.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        // Loops over a copy, so a listener that adds or removes listeners during the call cannot
        // break the loop with a ConcurrentModificationException.
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(banner))) {
            l.onScrollStateChanged(banner, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Test
    public void levelCardsCompareWithMineAndSwipingShowsThatLevelsRights() throws Exception {
        server.login();
        MemberLevelActivity activity = StandIn.launch(MemberLevelActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_member_level);
        // The outer list is ready once it holds five entries: the banner plus level 0's rights
        // rows.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 5);
        RecyclerView banner = Rows.row(list, 0).findViewById(R.id.rv_vip_member_banner);
        assertEquals(5, Rows.adapter(banner).getData().size());
        // Card 0 ranks below the user's level and card 2 above it. Card 1 is the user's own level,
        // at 150 growth points needing 350 more, and it alone here is checked for a visible
        // cur_level marker.
        assertEquals("当前等级高于该等级", hint(banner, 0));
        assertTrue(hint(banner, 1).startsWith("当前150点成长值，需350"));
        assertEquals(View.VISIBLE, Rows.row(banner, 1).findViewById(R.id.cur_level).getVisibility());
        assertEquals("当前等级低于该等级", hint(banner, 2));

        // V0: its owned rights row, one featured and one co-branded right
        assertEquals("精选权益", name(list, 2));
        assertEquals("景区门票优惠", name(list, 3));
        assertEquals("联名咖啡券", name(list, 5));

        settleOnPage(activity, banner, 2);
        // After the swipe the rights are rebuilt for level 2, and the list grows from five to
        // seven entries.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 7);
        // V2: featured capped at two, both co-branded
        assertEquals("景区门票优惠", name(list, 3));
        assertEquals("租车立减", name(list, 4));
        assertEquals("联名健身月卡", name(list, 7));
    }

    @Test
    public void rightsOpenTheirQrCodeOrPageAndTheLinksLeadOn() {
        server.login();
        MemberLevelActivity activity = StandIn.launch(MemberLevelActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_member_level);
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 5);

        // Row 5 is a co-branded right. Clicking it shows the add_expert dialog with right 9's QR
        // code as its keyImageUrl argument.
        Rows.row(list, 5).performClick();
        StandIn.settle();
        AddExpertDialog dialog = (AddExpertDialog) activity.getSupportFragmentManager().findFragmentByTag("add_expert");
        assertEquals(server.store().get("rights", "9").getString("qrCode"), dialog.getArguments().getString("keyImageUrl"));
        // Dismissed and settled before moving on, so the later checks start with no dialog
        // showing.
        dialog.dismiss();
        StandIn.settle();

        // Row 3 is a featured right with a jump page, which opens in WebActivity under keyUrl.
        Rows.row(list, 3).performClick();
        Intent page = Rows.started(WebActivity.class);
        assertEquals(server.store().get("rights", "6").getString("jumpPage"), page.getStringExtra("keyUrl"));

        // The "more" link on the featured title row opens the featured-rights list with keyType
        // "2".
        Rows.row(list, 2).findViewById(R.id.tv_more_privilege).performClick();
        Intent more = Rows.started(SelectedPrivilegeActivity.class);
        assertEquals("2", more.getStringExtra("keyType"));

        RecyclerView banner = Rows.row(list, 0).findViewById(R.id.rv_vip_member_banner);
        // The rule link on a level card opens the fixed growth-rules page in WebActivity.
        Rows.row(banner, 1).findViewById(R.id.rule_explain_member_level).performClick();
        Intent rules = Rows.started(WebActivity.class);
        assertEquals("https://growth.example/czz/index.html", rules.getStringExtra("keyUrl"));
    }
}
