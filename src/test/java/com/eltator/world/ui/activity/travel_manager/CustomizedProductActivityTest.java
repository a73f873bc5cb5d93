/*
 * Robolectric tests drive CustomizedProductActivity through its "keyId" extra. They cover the
 * product view and its two tab fragments, the consult and order dialogs, and closing on a missing
 * or unknown id. Each test launches through open(), and the StandIn rule supplies the login and
 * the data the screen loads. Fragments and dialogs are looked up by tag or by type after
 * StandIn.settle(), which the tests call after each click that posts work, so pending transactions
 * have run before anything is asserted.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.pay.ConfirmOrderActivity;
import com.eltator.world.ui.fragment.ManagerIntroductionFragment;
import com.eltator.world.ui.fragment.PlayWayFragment;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.ui.view.dialog.ConfirmBuyDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomizedProductActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Builds the launch intent; a null keyId leaves the extra out entirely instead of putting a
     * null value, which is the path missingIdAndUnknownProductClose needs.
     */
    static CustomizedProductActivity open(String keyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedProductActivity.class);
        if (keyId != null) intent.putExtra("keyId", keyId);
        return StandIn.launch(CustomizedProductActivity.class, intent);
    }

    @Test
    public void viewShowsIntroductionThenPlayWay() {
        server.login();
        CustomizedProductActivity activity = open("1");
        // The introduction fragment is the one placed in the product container at launch, before
        // any tab is touched.
        ManagerIntroductionFragment intro = (ManagerIntroductionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container_product);
        RecyclerView rows = intro.getView().findViewById(R.id.rv_customized_product);
        assertEquals(2, rows.getAdapter().getItemCount());       // basicInfo, price

        ((TabLayout) activity.findViewById(R.id.tab_customized_product)).getTabAt(1).select();
        // Lets the tab switch's fragment transaction run, so the play-way fragment is attached
        // before it is looked up by type.
        StandIn.settle();
        PlayWayFragment playWay = Rows.find(activity.getSupportFragmentManager(), PlayWayFragment.class);
        // The tab switch hides the introduction fragment instead of removing it, so the same intro
        // instance is still attached and reports isHidden.
        assertTrue(playWay.isVisible() && intro.isHidden());
        RecyclerView pictures = playWay.getView().findViewById(R.id.rv_customized_product);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter) pictures.getAdapter()).getData().size());
    }

    @Test
    public void consultShowsTheQrAndOrderConfirmsAQuantity() {
        server.login();
        CustomizedProductActivity activity = open("1");
        activity.findViewById(R.id.tv_consult_manager_now).performClick();
        StandIn.settle();
        AddExpertDialog consult = (AddExpertDialog) activity.getSupportFragmentManager().findFragmentByTag("add_expert");
        // Only the end of the QR URL is compared, so the host part of the address is not pinned by
        // the test.
        assertTrue(consult.getArguments().getString("keyImageUrl").endsWith("/files/qr-manager-3.png"));
        consult.dismiss();

        activity.findViewById(R.id.tv_place_an_order).performClick();
        StandIn.settle();
        DialogFragment buy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirm_buy");
        View sheet = buy.getDialog().getWindow().getDecorView();
        assertEquals("周明", Rows.text(sheet, R.id.expert_name_dialog));
        assertEquals("川西五日深度游", Rows.text(sheet, R.id.product_title_dialog));
        assertEquals("¥2999.00", Rows.text(sheet, R.id.product_price_dialog));
        // Quantity trace: it starts at 1, two adds give 3, four reduces stop at the floor of 0
        // instead of going to -1, and one more add gives the 1 that is passed on as keyNumber.
        sheet.findViewById(R.id.tv_add).performClick();
        sheet.findViewById(R.id.tv_add).performClick();
        assertEquals("3", Rows.text(sheet, R.id.tv_days));
        for (int i = 0; i < 4; i++) sheet.findViewById(R.id.tv_reduce).performClick();
        assertEquals("0", Rows.text(sheet, R.id.tv_days));   // floor 0
        sheet.findViewById(R.id.tv_add).performClick();
        sheet.findViewById(R.id.confirm_buy).performClick();
        StandIn.settle();
        // Confirming removes the sheet as well as starting the order screen.
        assertFalse(buy.isAdded());
        Intent next = Rows.started(ConfirmOrderActivity.class);
        // The order screen gets the chosen quantity, the type value and the same product id that
        // opened this screen.
        assertEquals(1, next.getIntExtra("keyNumber", -1));
        assertEquals("2", next.getStringExtra("keyType"));
        assertEquals("1", next.getStringExtra("keyId"));

        // Shows the dialog directly with null data to hit its own guard: it toasts, and then it is
        // either never added or no longer added.
        ConfirmBuyDialog.newInstance(null).show(activity.getSupportFragmentManager(), "confirm_buy_null");
        StandIn.settle();
        assertEquals("数据传递异常", StandIn.lastToast());
        android.support.v4.app.Fragment gone = activity.getSupportFragmentManager().findFragmentByTag("confirm_buy_null");
        assertTrue(gone == null || !gone.isAdded());
    }

    @Test
    public void missingIdAndUnknownProductClose() {
        // The missing-id case runs before any login, and it already closes with its toast; the
        // unknown id "99" is tried after login and closes with a different toast.
        CustomizedProductActivity activity = open(null);
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        // isFinishing shows that finish() was called during launch.
        assertTrue(activity.isFinishing());
        server.login();
        activity = open("99");
        assertEquals("产品不存在", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
