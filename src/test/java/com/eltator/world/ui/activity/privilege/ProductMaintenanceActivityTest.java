/*
 * Robolectric tests for the screen that lists a travel expert's own products, logged in as
 * 13800000003. open() keeps the launched activity and its list in fields and waits until two
 * products are loaded, so every test starts from the same two-row list. Adding and editing both
 * start PublishProductActivity for a result; editing passes the chosen product along. Deleting
 * goes through the server; a delete that fails shows the server's remark as a toast.
 */
package com.eltator.world.ui.activity.privilege;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.ui.activity.travel_manager.PublishProductActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductMaintenanceActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private ProductMaintenanceActivity activity;
    private RecyclerView list;

    private void open() {
        server.login("13800000003");
        activity = StandIn.launch(ProductMaintenanceActivity.class);
        list = activity.findViewById(R.id.rv_my_product);
        // Both tests depend on exactly two products being listed for this user.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 2);
    }

    @Test
    public void listsMyProductsAndOpensAddAndEdit() {
        open();
        // Row 0 is product 2 and row 1 is product 1; the delete test relies on the same order.
        assertEquals("九寨沟三日游", ((TextView) Rows.row(list, 0).findViewById(R.id.title_my_product)).getText().toString());

        activity.findViewById(R.id.tv_add_product).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PublishProductActivity.class.getName(), add.intent.getComponent().getClassName());
        // Adding starts the publisher with no "data" extra, which is what separates it from
        // editing.
        assertFalse(add.intent.hasExtra("data"));

        Rows.row(list, 1).findViewById(R.id.edit_my_product).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PublishProductActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Editing uses request code 1 and passes the row's product bean, here product 1 from row
        // 1.
        assertEquals(1, edit.requestCode);
        assertEquals("1", ((ExpertProductListJson.DataBean.ListBean) edit.intent.getSerializableExtra("data")).getId());
    }

    @Test
    public void deletingRemovesTheProductOnTheServerAndFromTheList() {
        open();
        Rows.row(list, 0).findViewById(R.id.delete_my_product).performClick();
        // Waits for the row to disappear, then settles before checking that the store no longer
        // holds product 2.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 1);
        StandIn.settle();
        assertNull(server.store().get("products", "2"));
        assertEquals("1", ((ExpertProductListJson.DataBean.ListBean) Rows.adapter(list).getData().get(0)).getId());

        // a product already gone elsewhere: the server's remark is shown
        server.store().delete("products", "1");
        Rows.row(list, 0).findViewById(R.id.delete_my_product).performClick();
        StandIn.settle();
        assertEquals("产品不存在", StandIn.lastToast());
    }
}
