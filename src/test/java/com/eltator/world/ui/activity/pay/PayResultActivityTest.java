/*
 * Checks PayResultActivity for keyStatus "1" and "0". It verifies the status text taken from
 * string resources and the button each outcome leads to, and that the result screen finishes after
 * that button opens its target.
 */
package com.eltator.world.ui.activity.pay;

import android.content.Intent;
import android.widget.TextView;

import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.user.MyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void successGoesHomeAndFailureToTheOrders() {
        server.login();
        PayResultActivity paid = open("1");
        // Status "1" shows text_pay_successful.
        assertEquals(paid.getString(R.string.text_pay_successful), status(paid));
        paid.findViewById(R.id.text_to_main_page).performClick();
        Intent home = Rows.started(MainActivity.class);
        // Going home starts MainActivity with keyType 1.
        assertEquals(1, home.getIntExtra("keyType", 0));
        assertTrue(paid.isFinishing());

        PayResultActivity failed = open("0");
        // Status "0" shows text_pay_failed, and its order button opens MyOrderActivity.
        assertEquals(failed.getString(R.string.text_pay_failed), status(failed));
        failed.findViewById(R.id.text_to_order_page).performClick();
        Rows.started(MyOrderActivity.class);
        assertTrue(failed.isFinishing());
    }

    private static PayResultActivity open(String status) {
        // keyStatus is passed as a String, as the confirm-order flow sends it.
        return StandIn.launch(PayResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class).putExtra("keyStatus", status));
    }

    private static String status(PayResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pay_result_status)).getText().toString();
    }
}
