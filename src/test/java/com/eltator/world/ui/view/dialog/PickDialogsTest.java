/*
 * Drives the two area pickers through the screens that open them. Each test logs in, launches a
 * host activity and clicks its city row, which shows a picker dialog that is then found by its
 * fragment tag. The test steps through the picker's levels with pick, which scans the address list
 * for a row by its shown name, clicks it and lets the next level load. The tests then check the
 * host's city text, and check that the dialog is gone once a choice is made or loading fails.
 */
package com.eltator.world.ui.view.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.PublishProductActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The two area pickers as their hosts open them. */
@RunWith(RobolectricTestRunner.class)
public class PickDialogsTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void pickLocationGivesTheProvinceAndCityOfTheDestinations() {
        server.login("13800000003");
        PublishProductActivity host = StandIn.launch(PublishProductActivity.class);
        host.findViewById(R.id.city_linear_product_detail).performClick();
        StandIn.settle();
        // The province must be picked before the city, because pick searches only the rows of the
        // level now shown.
        pick(host, "picker_location_dialog", "云南省");
        pick(host, "picker_location_dialog", "大理");
        assertEquals("大理", ((TextView) host.findViewById(R.id.tv_city_product_detail)).getText().toString());
        // A null lookup by tag shows the picker removed itself after the second level was chosen.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("picker_location_dialog"));
    }

    @Test
    public void pickLocationClosesWhenTheDestinationsDoNotLoad() {
        server.login("13800000003");
        PublishProductActivity host = StandIn.launch(PublishProductActivity.class);
        // Stopping the API server before the click makes the destinations request fail, so the
        // picker has nothing to list.
        ApiServer.stop();
        host.findViewById(R.id.city_linear_product_detail).performClick();
        // The test goes on only once the picker has removed itself; a toast is then expected as
        // the report of the failure.
        StandIn.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag("picker_location_dialog") == null);
        assertNotNull(StandIn.lastToast());
    }

    @Test
    public void cityLevelPickerReportsTheCityOrNothing() {
        server.login();
        PublishPostActivity host = StandIn.launch(PublishPostActivity.class);
        TextView city = host.findViewById(R.id.tv_city_publish_post);
        host.findViewById(R.id.city_linear).performClick();
        StandIn.settle();
        pick(host, "picker_address_dialog", "四川省");
        pick(host, "picker_address_dialog", "成都市");
        assertEquals("成都市", city.getText().toString());

        // The picker is opened a second time to check the row that clears the choice: tapping it
        // leaves the city text empty rather than keeping the earlier city.
        host.findViewById(R.id.city_linear).performClick();
        StandIn.settle();
        DialogFragment picker = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("picker_address_dialog");
        View noNeed = picker.getDialog().findViewById(R.id.no_need_show_city);
        assertEquals(View.VISIBLE, noNeed.getVisibility());
        noNeed.performClick();
        StandIn.settle();
        assertEquals("", city.getText().toString());
    }

    /** Taps the row with this name in the open picker and lets the next level load. */
    public static void pick(AppCompatActivity host, String tag, String name) {
        DialogFragment picker = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView rv = picker.getDialog().findViewById(R.id.rv_address_list);
        // The loop covers every entry in the adapter's data; for the row at i the name view is
        // read and compared exactly with name.
        int n = Rows.adapter(rv).getData().size();
        for (int i = 0; i < n; i++) {
            TextView row = (TextView) Rows.item(rv, i, R.id.tv_picker_address_name);
            if (name.equals(row.getText().toString())) {
                Rows.item(rv, i, 0).performClick();
                StandIn.settle();
                return;
            }
        }
        // Reached only when no row matched, so a missing or misspelled name fails the test at once
        // and names the row.
        throw new AssertionError("no " + name);
    }
}
