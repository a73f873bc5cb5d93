/*
 * Exercises the picture preview's delete through the app's PicturePreviewActivity. open starts it
 * with a list of remote URLs, showing the second one (keyPos 1) with the top bar on, and indicator
 * reads the position label. A delete goes through the more button, a confirming action sheet and
 * the removal from the pager. After that, the label and the page count reflect the shorter list.
 */
package com.melrovel.library.pickerimage.activity;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.melrovel.library.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;

/** The preview's delete, through the app's subclass (save and reselect: PicturePreviewActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class BasePicturePreviewActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private static PicturePreviewActivity open(int type, String... urls) {
        // keyPos is zero-based, which is why the indicator starts at 2/3 for three URLs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putStringArrayListExtra("keyUrl", new ArrayList<>(Arrays.asList(urls)))
                .putExtra("keyPos", 1).putExtra("showTop", true).putExtra("type", type);
        return StandIn.launch(PicturePreviewActivity.class, intent);
    }

    private static String indicator(PicturePreviewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_preview_indicator)).getText().toString();
    }

    @Test
    public void deleteAsksThenRemovesTheShownPicture() {
        // The pictures are taken from the files path on the origin of the rule's server.
        String files = server.store().origin + "/files/";
        PicturePreviewActivity activity = open(0, files + "p1.png", files + "p2.png", files + "p3.png");
        assertEquals("2/3", indicator(activity));
        activity.findViewById(R.id.img_more_action).performClick();
        assertEquals("确认删除该张图片?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        Rows.sheet("确认删除");
        StandIn.settle();
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_pics_preview)).getAdapter().getCount());

        // With type 2 the more button is kept invisible, so that kind of preview offers no delete.
        assertEquals(View.INVISIBLE, open(2, files + "p1.png", files + "p2.png").findViewById(R.id.img_more_action).getVisibility());
    }

    @Test
    public void deletingTheMiddlePictureUpdatesTheIndicator() {
        String files = server.store().origin + "/files/";
        PicturePreviewActivity activity = open(0, files + "p1.png", files + "p2.png", files + "p3.png");
        activity.findViewById(R.id.img_more_action).performClick();
        Rows.sheet("确认删除");
        // Removing the middle of three pictures leaves two pages with the shown position still
        // second, hence 2/2.
        assertEquals("2/2", indicator(activity));
    }
}
