/*
 * Checks the library's dialogs and title bar from a minimal host activity. Host implements the
 * sure/cancel and back/edit listeners and appends each call to reports as a short string. One
 * assertion on reports.toString() therefore checks both the order and the arguments of everything
 * a test triggered. show adds a DialogFragment under the tag "dialog", runs the main looper so the
 * fragment transaction completes, and returns its Dialog for view lookups. The action sheet and
 * loading dialog are plain dialogs, read through ShadowDialog instead.
 */
package com.melrovel.library.ui.widget.dialog;

import com.eltator.world.ui.Rows;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A screen that hosts the dialogs and the title bar as the app's screens do, recording what they report. */
    public static class Host extends AppCompatActivity implements OnSureCancelListener, ToolbarListener {
        /**
         * Calls are kept in arrival order, so a test that triggers several dialogs checks them all
         * at once.
         */
        final List<String> reports = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate because AppCompat activities need
            // an AppCompat theme when they are created.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        public void onSure(int type, String params) {
            // params is joined as it is, so a dialog without params reports the word null.
            reports.add("sure " + type + " " + params);
        }

        public void onCancel(int type) {
            reports.add("cancel " + type);
        }

        public void onBackClick(View v) {
            reports.add("back");
        }

        public void onEditClick(View v) {
            reports.add("edit");
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private Dialog show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // Without idling the main looper the show transaction would still be pending, and
        // findFragmentByTag would return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void materialDialogsShowTheirConfigAndReportSureOrCancel() {
        // type and params come back through onSure, as "sure 3 p" in the final check.
        Dialog dialog = show(Material2Dialog.newInstance(new DialogConfig().setContent("确认不再关注").setType(3)
                .setParams("p").setSureText("确认")));
        // No title was set in the config, so the dialog's default title is expected here.
        assertEquals("提示", text(dialog, R.id.tv_md2_title));
        assertEquals("确认不再关注", text(dialog, R.id.tv_md2_content));
        assertEquals("确认", text(dialog, R.id.btn_md2_dialog_sure));
        dialog.findViewById(R.id.btn_md2_dialog_sure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A second dialog of type 5 is shown only so its cancel can add "cancel 5".
        show(Material2Dialog.newInstance(new DialogConfig().setType(5))).findViewById(R.id.btn_md2_dialog_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        dialog = show(MaterialDialog.newInstance(new DialogConfig().setTitle("升级").setType(1).setShowCancel(false)));
        assertEquals("升级", text(dialog, R.id.tv_md_title));
        // setShowCancel(false) hides the cancel button with GONE, so it takes no space in the
        // layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_md_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.btn_md_dialog_sure).performClick();
        // Each of the three pressed buttons reported once, in the order pressed.
        assertEquals("[sure 3 p, cancel 5, sure 1 null]", host.reports.toString());
    }

    @Test
    public void actionSheetReportsTheOneBasedPositionAndCancelReportsNothing() {
        List<Integer> picked = new ArrayList<>();
        // Items are numbered from 1 in the order added, so picking the second item reports 2.
        new ActionSheetDialog(host).build().addItem("临时", picked::add)
                .addItem("签约", ActionSheetDialog.SheetColor.Red, picked::add).setTitle("合作类型").show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("合作类型", text(sheet, R.id.txt_title));
        Rows.sheet("签约");
        assertFalse(sheet.isShowing());

        new ActionSheetDialog(host).build().addItem("临时", picked::add).show();
        sheet = ShadowDialog.getLatestDialog();
        // Cancel closes the sheet without calling any item listener, which is why picked holds
        // only the 2 from the first sheet.
        sheet.findViewById(R.id.txt_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("[2]", picked.toString());
    }

    @Test
    public void loadingDialogShowsItsMessageAndDismisses() {
        LoadingDialog loading = new LoadingDialog(host).build();
        // build already shows the dialog; no separate show call is made.
        assertTrue(loading.isShowing());
        loading.setMessage("文件上传中");
        assertEquals("文件上传中", text(ShadowDialog.getLatestDialog(), R.id.tv_wait_msg));
        loading.dismiss();
        assertFalse(loading.isShowing());
    }

    @Test
    public void navigationBarReportsBackAndEdit() {
        NavigationBarLayout bar = LayoutInflater.from(host).inflate(R.layout.activity_pick_image, null)
                .findViewById(R.id.nav_pick_image);                       // a bar with navBarShowEdit
        // Host receives the bar's clicks as its ToolbarListener, recording back and then edit in
        // the order clicked.
        bar.setOnNavigationBarClickListener(host);
        bar.findViewById(R.id.iv_nav_bar_back).performClick();
        bar.getmEditTextView().performClick();
        assertEquals("[back, edit]", host.reports.toString());
    }
}
