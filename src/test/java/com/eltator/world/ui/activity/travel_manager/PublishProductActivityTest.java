/*
 * Robolectric tests for PublishProductActivity, the screen for creating or editing a travel
 * product. They cover creating a product with photos and a QR image, the field checks, editing a
 * product passed as "data", and a server refusal after the upload. pick() is shared with
 * ExpertInfoActivityTest and drives the image picker that either screen opened. Saved rows are
 * read from the "products" table, and uploaded files are found by their URL's last path segment.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.melrovel.library.pickerimage.MediaImages;
import com.melrovel.library.pickerimage.activity.PickImageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishProductActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /** Goes through the picker the screen opened: album 0, the given images, done; hands the result back. */
    static void pick(Activity screen, int... images) {
        // Chooses the album option from the bottom sheet, launches the recorded picker by hand,
        // taps the given indexes in album 0 (newest first), presses done and returns the result to
        // the screen.
        Rows.sheet("从相册选择");
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        PickImageActivity picker = StandIn.launch(PickImageActivity.class, started.intent);
        android.widget.GridView grid = MediaImages.openAlbum(picker, 0);
        for (int image : images) MediaImages.tap(grid, image);
        picker.findViewById(com.melrovel.library.R.id.tv_nav_bar_edit).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String uploaded(StandIn server, String url) {
        // The store keys uploaded files by the last path segment of their URL.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void publishUploadsPhotosAndQrThenSaves() {
        server.login("13800000003");
        MediaImages.install();
        String[] paths = {MediaImages.place("Camera", "p1.png"), MediaImages.place("Camera", "p2.png"),
                MediaImages.place("Camera", "p3.png"), MediaImages.place("Camera", "qr.png")};
        PublishProductActivity activity = StandIn.launch(PublishProductActivity.class);
        Rows.type(activity, R.id.et_title_product_detail, "稻城亚丁");
        Rows.type(activity, R.id.et_content_product_detail, "七日环线");
        // The counter shows the content's length out of 200; the four-character introduction gives
        // "4/200".
        assertEquals("4/200", Rows.text(activity, R.id.tv_count_product_detail));
        // Add, add, reduce, add is a net two steps up, which ends at the price of 100.
        activity.findViewById(R.id.tv_add_product_price).performClick();
        activity.findViewById(R.id.tv_add_product_price).performClick();
        activity.findViewById(R.id.tv_reduce_product_price).performClick();
        activity.findViewById(R.id.tv_add_product_price).performClick();
        assertEquals("100", Rows.text(activity, R.id.et_product_price));

        RecyclerView grid = activity.findViewById(R.id.rv_image_select);
        Rows.row(grid, 0).performClick();                                  // the add tile
        pick(activity, 1, 2, 3);                                          // p3, p2, p1 (newest first)
        // Three photos plus the add tile make four items.
        assertEquals(4, grid.getAdapter().getItemCount());
        // After picking, the photos fill positions 0 to 2 and the add tile moves to the end, so
        // position 2 is p1.
        Rows.row(grid, 2).findViewById(R.id.img_delete_add_photo).performClick();   // drop p1
        assertEquals(3, grid.getAdapter().getItemCount());
        Rows.row(grid, 1).performClick();
        Intent preview = Rows.started(PicturePreviewActivity.class);
        // The preview gets only the two remaining photos, not the add tile, and opens at the
        // tapped position 1.
        assertEquals(2, preview.getStringArrayListExtra("keyUrl").size());
        assertEquals(1, preview.getIntExtra("keyPos", -1));

        activity.findViewById(R.id.add_enterprise_wx_image).performClick();
        pick(activity, 0);                                                // qr
        StandIn.settle();

        activity.findViewById(R.id.tv_publish_product).performClick();
        // The upload and the save run in the background; the screen finishes with RESULT_OK once
        // both succeed.
        Rows.runUntil(activity::isFinishing);
        assertEquals("您发布的旅行服务产品进入审核，请您关注审核结果。", StandIn.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject saved = server.store().first("products", p -> "稻城亚丁".equals(p.getString("title")));
        assertEquals("七日环线", saved.getString("content"));
        assertEquals("100", saved.getString("singlePrice"));
        assertEquals("1", saved.getString("productStatus"));
        List<String> pictures = JSONArray.parseArray(saved.getString("mainPicture"), String.class);
        // Only the two photos left after the delete are uploaded and saved.
        assertEquals(2, pictures.size());
        for (String url : pictures) assertNotNull(server.store().file(uploaded(server, url)));
        assertNotNull(server.store().file(uploaded(server, saved.getString("qrCode"))));
    }

    @Test
    public void publishChecksTitleIntroAndPrice() {
        server.login("13800000003");
        PublishProductActivity activity = StandIn.launch(PublishProductActivity.class);
        activity.findViewById(R.id.tv_publish_product).performClick();
        assertEquals("请输入标题", StandIn.lastToast());
        Rows.type(activity, R.id.et_title_product_detail, "标题");
        activity.findViewById(R.id.tv_publish_product).performClick();
        assertEquals("请输入产品介绍", StandIn.lastToast());
        Rows.type(activity, R.id.et_content_product_detail, "介绍");
        // A reduce from the initial price leaves "0", which the publish check then rejects.
        activity.findViewById(R.id.tv_reduce_product_price).performClick();
        assertEquals("0", Rows.text(activity, R.id.et_product_price));
        activity.findViewById(R.id.tv_publish_product).performClick();
        assertEquals("产品价格不能小于0", StandIn.lastToast());
    }

    @Test
    public void editKeepsPicturesAndPlaceAndUpdates() {
        server.login("13800000003");
        // The stored picture URL is built on the app.server system property, and the edit keeps it
        // as it is.
        String picture = System.getProperty("app.server") + "/files/old.png";
        JSONObject row = server.store().insert("products", JSONObject.parseObject("{\"busUserId\":\"3\",\"title\":\"旧标题\","
                + "\"content\":\"旧介绍\",\"mainPicture\":\"[\\\"" + picture + "\\\"]\",\"singlePrice\":\"300\","
                + "\"countryId\":\"5\",\"productStatus\":\"1\",\"createTime\":\"2030-01-01 00:00:00\"}"));
        ExpertProductListJson.DataBean.ListBean bean = JSON.toJavaObject(row, ExpertProductListJson.DataBean.ListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishProductActivity.class).putExtra("data", bean);
        PublishProductActivity activity = StandIn.launch(PublishProductActivity.class, intent);
        assertEquals("旧标题", Rows.text(activity, R.id.et_title_product_detail));
        // The stored countryId "5" is shown as a place name on the screen.
        assertEquals("大理", Rows.text(activity, R.id.tv_city_product_detail));

        Rows.type(activity, R.id.et_title_product_detail, "新标题");
        activity.findViewById(R.id.tv_publish_product).performClick();
        Rows.runUntil(activity::isFinishing);
        // The edit updates the same row, found by its id; the price, place and picture stay
        // unchanged.
        JSONObject saved = server.store().get("products", row.getString("id"));
        assertEquals("新标题", saved.getString("title"));
        assertEquals("300", saved.getString("singlePrice"));
        assertEquals("5", saved.getString("countryId"));
        assertEquals(picture, JSONArray.parseArray(saved.getString("mainPicture"), String.class).get(0));
    }

    @Test
    public void aRefusedSaveAfterTheUploadClosesTheLoadingDialog() {
        server.login("13800000003");
        MediaImages.install();
        MediaImages.place("Camera", "p1.png");
        PublishProductActivity activity = StandIn.launch(PublishProductActivity.class);
        Rows.type(activity, R.id.et_title_product_detail, "标题");
        Rows.type(activity, R.id.et_content_product_detail, "介绍");
        // One add makes the price pass the check, so the publish reaches the upload and the save.
        activity.findViewById(R.id.tv_add_product_price).performClick();
        Rows.row(activity.findViewById(R.id.rv_image_select), 0).performClick();
        pick(activity, 0);
        // the server refuses the save: no longer a travel manager
        server.store().first("managers", m -> "3".equals(m.getString("busUserId"))).put("stewardshipStatus", "1");
        activity.findViewById(R.id.tv_publish_product).performClick();
        Rows.runUntil(() -> "请先成为旅行管家".equals(StandIn.lastToast()));
        // After the refused save, the loading dialog is dismissed and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
