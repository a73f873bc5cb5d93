/*
 * Robolectric tests of the delivery address list and its edit form. The list starts
 * EditAddressActivity for a result with request code 1 for add and 2 for edit, and the tests
 * launch that Intent themselves. After the form saves or deletes, the tests send the result code
 * back with receiveResult so the list reloads or drops the row. The form checks its fields in a
 * fixed order. Addresses are picked from province down to district in a dialog, and the list pages
 * ten rows at a time.
 */
package com.eltator.world.ui.activity.address;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.address.MyAddressJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.view.dialog.PickDialogsTest;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DelverAddressActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void addsAnAddressPickedDownToTheDistrict() {
        String me = server.login();
        DelverAddressActivity list = StandIn.launch(DelverAddressActivity.class);
        // The default login owns one address.
        assertEquals(1, rows(list).size());

        list.findViewById(R.id.tv_add_address).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, add.requestCode);
        // The started Intent is launched by hand because Robolectric does not start the next
        // activity itself.
        EditAddressActivity edit = StandIn.launch(EditAddressActivity.class, add.intent);
        fill(edit, "阿青", "13900000009", "文二路8号");
        // Tapping the location opens the picker. Province, city and district must be picked in
        // that order, and the choices are joined with "-".
        edit.findViewById(R.id.tta_location).performClick();
        StandIn.settle();
        pick(edit, "浙江省");
        pick(edit, "杭州市");
        pick(edit, "西湖区");
        assertEquals("浙江省-杭州市-西湖区", ((TextTextArrowLayout) edit.findViewById(R.id.tta_location)).getArrowText());
        edit.findViewById(R.id.tv_submit_edit_address).performClick();
        StandIn.settle();
        assertEquals("保存成功", StandIn.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject saved = server.store().first("addresses", a -> "阿青".equals(a.getString("receiveName")));
        assertEquals(me, saved.getString("busUserId"));
        // The stored areaId is the id of the picked district, and defaultAddress is stored as the
        // string "false".
        assertEquals("10", saved.getString("areaId"));
        assertEquals("false", saved.getString("defaultAddress"));

        // RESULT_OK tells the list to reload, and after settle() it shows two rows.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(2, rows(list).size());
    }

    @Test
    public void editsAndDeletesAnAddress() {
        server.login();
        DelverAddressActivity list = StandIn.launch(DelverAddressActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_my_address);
        Rows.item(rv, 0, R.id.item_edit_address).performClick();
        ShadowActivity.IntentForResult change = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, change.requestCode);
        EditAddressActivity edit = StandIn.launch(EditAddressActivity.class, change.intent);
        // The form is prefilled from the row. Only the name changes, so areaId "3" and
        // defaultAddress "true" are kept.
        assertEquals("小山", ((TextEditLayout) edit.findViewById(R.id.tta_consignee)).getEditText());
        ((TextEditLayout) edit.findViewById(R.id.tta_consignee)).setEditText("小山山");
        edit.findViewById(R.id.tv_submit_edit_address).performClick();
        StandIn.settle();
        JSONObject row = server.store().get("addresses", "1");
        assertEquals("小山山", row.getString("receiveName"));
        assertEquals("3", row.getString("areaId"));
        assertEquals("true", row.getString("defaultAddress"));
        shadowOf(list).receiveResult(change.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("小山山", rows(list).get(0).getReceiveName());

        Rows.item(rv, 0, R.id.item_edit_address).performClick();
        ShadowActivity.IntentForResult remove = shadowOf(list).getNextStartedActivityForResult();
        EditAddressActivity again = StandIn.launch(EditAddressActivity.class, remove.intent);
        again.findViewById(R.id.tv_delete_address).performClick();
        StandIn.settle();
        // Deleting ends the form with result code 3. The list drops the row straight from that
        // code, since the count is read with no settle in between.
        assertEquals(3, shadowOf(again).getResultCode());
        assertNull(server.store().get("addresses", "1"));
        shadowOf(list).receiveResult(remove.intent, 3, null);
        assertEquals(0, rows(list).size());
    }

    @Test
    public void theFormIsCheckedInOrder() {
        server.login();
        EditAddressActivity edit = StandIn.launch(EditAddressActivity.class);
        int before = server.store().rows("addresses").size();
        // Each case fixes the field that made the case before it fail. Because the fields are
        // checked in order, each toast names only the first bad field. The phone beginning with 12
        // is rejected as wrong.
        String[][] cases = {
                {"", "13900000009", "请输入收货人姓名"},
                {"阿青", "12900000009", "请输入正确的手机号"},
                {"阿青", "13900000009", "请选择城市"},
        };
        for (String[] c : cases) {
            fill(edit, c[0], c[1], "文二路8号");
            edit.findViewById(R.id.tv_submit_edit_address).performClick();
            assertEquals(c[2], StandIn.lastToast());
        }
        // Calling the picker callback directly sets province, city and district without the
        // dialog.
        edit.onAddressChosen(new com.melrovel.library.dialog.KeyValue("8", "浙江省"),
                new com.melrovel.library.dialog.KeyValue("9", "杭州市"), new com.melrovel.library.dialog.KeyValue("10", "西湖区"));
        // A detail of only spaces still fails, and no address is written.
        fill(edit, "阿青", "13900000009", "  ");
        edit.findViewById(R.id.tv_submit_edit_address).performClick();
        StandIn.settle();
        assertEquals("请输入详细收货地址", StandIn.lastToast());
        assertEquals(before, server.store().rows("addresses").size());
    }

    @Test
    public void loadsTheNextPageAfterTheLastRow() {
        String me = server.login();
        // Eleven inserted addresses plus the one already stored make 12, so the first page shows
        // 10 and the second page brings in the other 2.
        for (int i = 0; i < 11; i++) {
            server.store().insert("addresses", new JSONObject().fluentPut("busUserId", me).fluentPut("receiveName", "收件人" + i)
                    .fluentPut("receivePhone", "13900000009").fluentPut("provinceId", "1").fluentPut("provinceName", "广东省")
                    .fluentPut("cityId", "2").fluentPut("cityName", "广州市").fluentPut("areaId", "3").fluentPut("areaName", "天河区")
                    .fluentPut("detailAddress", "路" + i).fluentPut("defaultAddress", "false"));
        }
        DelverAddressActivity list = StandIn.launch(DelverAddressActivity.class);
        assertEquals(10, rows(list).size());
        Rows.item(list.findViewById(R.id.rv_my_address), 10, 0); // the load-more row comes into view
        // Moving the clock on 1600 ms lets the next page load start; settle() lets it finish.
        Rows.pass(1600);
        StandIn.settle();
        assertEquals(12, rows(list).size());
    }

    private static void fill(EditAddressActivity edit, String name, String phone, String detail) {
        ((TextEditLayout) edit.findViewById(R.id.tta_consignee)).setEditText(name);
        ((TextEditLayout) edit.findViewById(R.id.tta_phone_number)).setEditText(phone);
        ((EditText) edit.findViewById(R.id.et_receiving_address)).setText(detail);
    }

    private static void pick(EditAddressActivity edit, String name) {
        // Delegates to the shared dialog helper, naming the address picker by its fragment tag.
        PickDialogsTest.pick(edit, "picker_address_dialog", name);
    }

    @SuppressWarnings("unchecked")
    private static List<MyAddressJson.DataBean.ListBean> rows(DelverAddressActivity list) {
        return (List<MyAddressJson.DataBean.ListBean>) Rows.adapter(list.findViewById(R.id.rv_my_address)).getData();
    }
}
