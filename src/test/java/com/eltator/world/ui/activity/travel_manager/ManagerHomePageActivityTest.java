/*
 * Robolectric tests for ManagerHomePageActivity, opened for the manager id in "keyId". As a
 * visitor they check the profile text, the counts, the products tab, follow and unfollow, the
 * links from the counts and the QR contact dialog. As the owner, which depends only on who is
 * logged in, they check the edit, add and delete controls and the refusal to edit approved
 * products. They also cover a missing id and an unknown manager. Products are read through the
 * shared RecyclerView after the products tab is selected.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ExpertProductListAdapter;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.privilege.ProductMaintenanceActivity;
import com.eltator.world.ui.activity.user.FansListActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagerHomePageActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * A null keyId leaves the extra out, so the missing-id toast can be reached.
     */
    static ManagerHomePageActivity open(String keyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerHomePageActivity.class);
        if (keyId != null) intent.putExtra("keyId", keyId);
        return StandIn.launch(ManagerHomePageActivity.class, intent);
    }

    /**
     * The products tab shows its list in this view, so tests look it up here after selecting that
     * tab.
     */
    static RecyclerView products(Activity activity) {
        return activity.findViewById(R.id.rv_travel_service);
    }

    @Test
    public void profileShowsInfoCountsAndProducts() {
        server.login();
        ManagerHomePageActivity activity = open("3");
        assertEquals("周明", Rows.text(activity, R.id.name_manager_homepage));
        assertEquals("成都", Rows.text(activity, R.id.location_manager_homepage));
        // The fans view shows the count, then a newline, then the label.
        assertEquals("2\n粉丝", Rows.text(activity, R.id.tv_fans_manager_homepage));
        // The experience line combines the years with the names of the manager's areas.
        assertEquals("经验：10年 | 成都,九寨沟", Rows.text(activity, R.id.experience_manager_homepage));
        // The add-product frame stays hidden for a visitor.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_add_travel_product).getVisibility());
        ((TabLayout) activity.findViewById(R.id.tab_manager_homepage)).getTabAt(1).select();
        StandIn.settle();
        ExpertProductListAdapter adapter = (ExpertProductListAdapter) products(activity).getAdapter();
        assertEquals(2, adapter.getData().size());
        View row = Rows.row(products(activity), 0);
        assertEquals(View.GONE, row.findViewById(R.id.frame_expert_product).getVisibility());   // no edit/delete

        // A row tap opens the product screen with the product id; the sales count opens the buyer
        // list with the same id as "keyGoodsId".
        row.performClick();
        Intent next = Rows.started(CustomizedProductActivity.class);
        assertEquals(adapter.getData().get(0).getId(), next.getStringExtra("keyId"));
        Rows.row(products(activity), 0).findViewById(R.id.product_sales_expert).performClick();
        next = Rows.started(PurchaseUserListActivity.class);
        assertEquals(adapter.getData().get(0).getId(), next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void aManagerWithoutRealNameShowsTheTitleNameInsteadOfCrashing() {
        server.login();
        // Removes realName from the stored row before launch, so both the name view and the page
        // title fall back to the title name.
        server.store().first("managers", m -> "3".equals(m.getString("busUserId"))).remove("realName");
        ManagerHomePageActivity activity = open("3");
        assertEquals("金牌管家", Rows.text(activity, R.id.name_manager_homepage));
        assertEquals("金牌管家主页", Rows.text(activity, R.id.tv_title_manager_homepage));
    }

    @Test
    public void unfollowAsksFirstThenFollowAgain() {
        server.login();
        ManagerHomePageActivity activity = open("3");
        activity.findViewById(R.id.follow_status_manager_homepage).performClick();
        StandIn.settle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认不再关注", ((TextView) ask.getDialog().findViewById(R.id.tv_md2_content)).getText().toString());
        // Showing the dialog alone does not unfollow; only its sure button does.
        assertTrue(server.follows("1", "3"));
        ask.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        assertFalse(server.follows("1", "3"));

        // Following again takes effect on the tap, with no dialog.
        activity.findViewById(R.id.follow_status_manager_homepage).performClick();
        StandIn.settle();
        assertTrue(server.follows("1", "3"));
    }

    @Test
    public void countsOpenFansFollowsCustomersAndContactShowsTheQr() {
        server.login();
        ManagerHomePageActivity activity = open("3");
        int[] views = {R.id.tv_fans_manager_homepage, R.id.tv_follow_manager_homepage};
        // Fans and follows both open FansListActivity for the same user; the tapped count is
        // passed as the tab index "keyPos", 0 or 1.
        for (int pos = 0; pos < 2; pos++) {
            activity.findViewById(views[pos]).performClick();
            Intent next = Rows.started(FansListActivity.class);
            assertEquals("3", next.getStringExtra("keyUserId"));
            assertEquals(pos, next.getIntExtra("keyPos", -1));
        }
        activity.findViewById(R.id.tv_counts_customized_customer).performClick();
        Intent next = Rows.started(CustomizedUserActivity.class);
        assertEquals("3", next.getStringExtra("keyUserId"));

        activity.findViewById(R.id.tv_customized_now).performClick();
        StandIn.settle();
        AddExpertDialog dialog = (AddExpertDialog) activity.getSupportFragmentManager().findFragmentByTag("add_expert");
        assertTrue(dialog.getArguments().getString("keyImageUrl").endsWith("/files/qr-manager-3.png"));
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.save_2_local).performClick();   // save the QR to the gallery
        StandIn.idleUntil(() -> "已保存到相册".equals(StandIn.lastToast()));
        // After the save the dialog dismisses itself, which happens after the toast.
        StandIn.idleUntil(() -> !dialog.isAdded());
    }

    @Test
    public void ownerEditsAddsDeletesAndIsRefusedEditingApproved() {
        server.login("13800000003");
        // Adds a pending product with productStatus "1", which the test expects to see first in
        // the owner's list.
        server.store().insert("products", JSONObject.parseObject("{\"busUserId\":\"3\",\"title\":\"待审产品\",\"content\":\"c\","
                + "\"mainPicture\":\"[]\",\"singlePrice\":\"10.00\",\"productStatus\":\"1\",\"createTime\":\"2030-01-01 00:00:00\"}"));
        ManagerHomePageActivity activity = open("3");
        // For the owner, the contact button is invisible and the follow button is gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_customized_now).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.follow_status_manager_homepage).getVisibility());

        // The same edit button opens the post editor on the first tab and product maintenance on
        // the products tab.
        activity.findViewById(R.id.edit_my_product).performClick();
        Rows.started(PublishPostActivity.class);
        activity.findViewById(R.id.to_manager_info).performClick();
        Intent next = Rows.started(ExpertInfoActivity.class);
        assertNotNull(next.getSerializableExtra("data"));
        ((TabLayout) activity.findViewById(R.id.tab_manager_homepage)).getTabAt(1).select();
        StandIn.settle();
        activity.findViewById(R.id.edit_my_product).performClick();
        Rows.started(ProductMaintenanceActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_add_travel_product).getVisibility());
        activity.findViewById(R.id.tv_add_travel_product).performClick();
        Rows.started(PublishProductActivity.class);
        // The add-product start is a start for a result with request code 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        RecyclerView list = products(activity);
        ExpertProductListAdapter adapter = (ExpertProductListAdapter) list.getAdapter();
        // The owner sees three products, two more than the pending one, where a visitor saw two.
        assertEquals(3, adapter.getData().size());
        ExpertProductListJson.DataBean.ListBean pending = adapter.getData().get(0);
        assertEquals("待审产品", pending.getTitle());
        // Only the pending row shows the under-review hint, and editing it passes that product's
        // bean as "data".
        assertEquals(View.VISIBLE, Rows.row(list, 0).findViewById(R.id.under_review_hint).getVisibility());
        Rows.row(list, 0).findViewById(R.id.img_edit_travel_service).performClick();
        next = Rows.started(PublishProductActivity.class);
        assertEquals(pending.getId(), ((ExpertProductListJson.DataBean.ListBean) next.getSerializableExtra("data")).getId());

        Rows.row(list, 1).findViewById(R.id.img_edit_travel_service).performClick();
        // The second row is approved, so editing it only toasts and starts nothing.
        assertEquals("审核通过的旅行产品暂不支持编辑", StandIn.lastToast());
        assertNull(StandIn.nextStarted());

        Rows.row(list, 0).findViewById(R.id.img_delete_travel_service).performClick();
        StandIn.settle();
        // Delete removes the row from the store right away; the adapter only drops to two items
        // after its refresh, hence the wait.
        assertNull(server.store().get("products", pending.getId()));
        StandIn.idleUntil(() -> adapter.getData().size() == 2);
    }

    @Test
    public void missingIdToastsAndUnknownManagerCloses() {
        // This test checks only the toast for the missing id; the unknown manager "2" also closes
        // the screen.
        open(null);
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        ManagerHomePageActivity activity = open("2");
        assertEquals("管家信息不存在", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
