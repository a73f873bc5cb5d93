/*
 * Drives the post publishing screen through text, image and video posts. open registers the test
 * on EventBus so it collects PublishPostEvent. answer replies to each screen started for a result:
 * circle, topic, image picker, camera or video album. image writes real PNG files into the cache
 * so uploads have content. publish clicks publish, polls until the server stores a new posts row,
 * and returns that row. The location comes from system properties set per test and cleared after
 * each one.
 */
package com.eltator.world.ui.activity.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.PublishPostEvent;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.SelectCircleActivity;
import com.eltator.world.ui.activity.video.VideoAlbumActivity;
import com.eltator.world.ui.activity.video.VideoCameraActivity;
import com.eltator.world.ui.activity.video.VideoPreViewActivity;
import com.eltator.world.ui.view.dialog.PickerAddressDialog;
import com.melrovel.library.pickerimage.model.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishPostActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Collects every PublishPostEvent posted while the test is registered; a successful publish is
     * expected to add exactly one.
     */
    private final ArrayList<Object> events = new ArrayList<>();

    @Subscribe
    public void onPublish(PublishPostEvent event) {
        events.add(event);
    }

    @After
    public void clearLocation() {
        // Clearing these after each test keeps one test's city and coordinates out of the next.
        System.clearProperty("location.city");
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    private PublishPostActivity open() {
        server.login();
        // Registering before launch means no event the screen posts is missed.
        EventBus.getDefault().register(this);
        return StandIn.launch(PublishPostActivity.class);
    }

    /** Answers the activity the screen started next for a result. */
    static void answer(Activity activity, Class<?> started, int resultCode, Intent data) {
        // Takes the next for-result start and checks its class. The result is delivered with that
        // same intent, so it reaches the request that started it, and settle lets the screen apply
        // it.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(started.getName(), next.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(next.intent, resultCode, data);
        StandIn.settle();
    }

    static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a blank 40x30 PNG. The video tests also use it under .mp4 names, where only the
        // path is passed on.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Publishes and returns the post the server saved. */
    private JSONObject publish(PublishPostActivity activity) {
        // The new post is the row at index before, since it is appended after the rows counted
        // here.
        int before = server.store().rows("posts").size();
        activity.findViewById(R.id.tv_publish_post).performClick();
        StandIn.idleUntil(() -> {
            // Each poll moves the clock on by 600, so delayed steps in the screen can run before
            // the row count is checked again.
            Rows.pass(600);
            return server.store().rows("posts").size() > before;
        });
        StandIn.settle(); // the reply lands after the row is stored
        return server.store().rows("posts").get(before);
    }

    @Test
    public void textPostWithCircleTopicAndLocation() {
        // These properties supply the city and the coordinates that later end up in positionPoint.
        System.setProperty("location.city", "广州市");
        System.setProperty("location.latitude", "23.1");
        System.setProperty("location.longitude", "113.3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PublishPostActivity activity = open();
        assertEquals("广州市", Rows.text(activity.findViewById(R.id.tv_city_publish_post)));

        activity.findViewById(R.id.tv_publish_post).performClick();
        // No circle selected yet, so publishing stops at the circle check.
        assertEquals("请选择圈子", StandIn.lastToast());

        activity.findViewById(R.id.circle_linear).performClick();
        // Circle "4" is rejected by the server with a remark that the user must join it first. The
        // title is cleared afterwards so the text check can be seen again.
        answer(activity, SelectCircleActivity.class, Activity.RESULT_OK, new Intent().putExtra("keyId", "4").putExtra("keyName", "亲子出游"));
        ((EditText) activity.findViewById(R.id.et_title_publish_post)).setText("早茶");
        activity.findViewById(R.id.tv_publish_post).performClick();
        StandIn.settle();
        assertEquals("请先加入圈子", StandIn.lastToast());
        ((EditText) activity.findViewById(R.id.et_title_publish_post)).setText("");

        activity.findViewById(R.id.circle_linear).performClick();
        answer(activity, SelectCircleActivity.class, Activity.RESULT_OK, new Intent().putExtra("keyId", "2").putExtra("keyName", "美食探店"));
        activity.findViewById(R.id.topic_linear).performClick();
        answer(activity, SelectTopicActivity.class, Activity.RESULT_OK, new Intent().putExtra("keyId", "4").putExtra("keyName", "旅途美食"));
        assertEquals("美食探店", Rows.text(activity.findViewById(R.id.tv_circle_publish_post)));
        assertEquals("旅途美食", Rows.text(activity.findViewById(R.id.tv_topic_publish_post)));

        activity.findViewById(R.id.tv_publish_post).performClick();
        // A circle and topic without any text stop at the content check.
        assertEquals("请输入文案", StandIn.lastToast());

        ((EditText) activity.findViewById(R.id.et_content_publish_post)).setText("今天的早茶");
        // The counter shows characters out of 500; the five-character text gives "5/500".
        assertEquals("5/500", Rows.text(activity.findViewById(R.id.tv_content_count)));
        JSONObject post = publish(activity);
        assertEquals("1", post.getString("type"));
        assertEquals("2", post.getString("ringId"));
        assertEquals("4", post.getString("labelId"));
        assertEquals("今天的早茶", post.getString("postsContent"));
        // With no images the post is type "1" with an empty url list. The coordinates are joined
        // as "latitude,longitude".
        assertEquals("[]", post.getString("picUrls"));
        assertEquals("23.1,113.3", post.getString("positionPoint"));
        assertEquals("广州市", post.getString("locationAddress"));
        assertEquals("发布成功", StandIn.lastToast());
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void presetCircleCityPickedByHandAndContentCappedAtFiveHundred() {
        // keyType 1 with keyId and keyName presets circle "1", so no circle screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostActivity.class)
                .putExtra("keyType", 1).putExtra("keyId", "1").putExtra("keyName", "徒步旅行");
        server.login();
        PublishPostActivity activity = StandIn.launch(PublishPostActivity.class, intent);
        assertEquals("徒步旅行", Rows.text(activity.findViewById(R.id.tv_circle_publish_post)));
        activity.findViewById(R.id.city_linear).performClick();
        StandIn.settle();
        PickerAddressDialog picker = (PickerAddressDialog) activity.getSupportFragmentManager().findFragmentByTag("picker_address_dialog");
        RecyclerView areas = picker.getDialog().findViewById(R.id.rv_address_list);
        // Row 0 picks a province and the list then shows its cities; row 1 picks the city, stored
        // as provinceId "1" and cityId "5".
        Rows.row(areas, 0).performClick();
        StandIn.settle();
        Rows.row(areas, 1).performClick();
        assertEquals("深圳市", Rows.text(activity.findViewById(R.id.tv_city_publish_post)));

        EditText content = activity.findViewById(R.id.et_content_publish_post);
        // 520 characters are typed and the field keeps 500, so the counter and the stored content
        // both stop at 500.
        content.setText(new String(new char[520]).replace('\0', '字'));
        assertEquals(500, content.getText().length());
        assertEquals("500/500", Rows.text(activity.findViewById(R.id.tv_content_count)));
        JSONObject post = publish(activity);
        assertEquals(500, post.getString("postsContent").length());
        assertEquals("1", post.getString("provinceId"));
        assertEquals("5", post.getString("cityId"));
        assertEquals("深圳市", post.getString("locationAddress"));
        // Without location properties or permission the city came from the picker, so no
        // positionPoint is sent.
        assertEquals(null, post.getString("positionPoint"));
    }

    @Test
    public void imagePostFromTheAlbumAndTheCameraUploadsEachImage() throws IOException {
        PublishPostActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.rv_image_select);
        // Row 0 of the empty grid is the add slot that opens the media sheet.
        Rows.row(grid, 0).performClick();
        Rows.sheet("图片");
        Rows.sheet("从相册选择");
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            ImageItem item = new ImageItem();
            item.setAbsolutePath(image(name));
            photos.add(item);
        }
        answer(activity, com.melrovel.library.pickerimage.activity.PickImageActivity.class, Activity.RESULT_OK,
                new Intent().putExtra("from_local", true).putExtra("photo_list", photos));
        // Two album images plus the add slot give three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        // After two images the add slot is row 2; the camera adds c.png, giving four items.
        Rows.row(grid, 2).performClick();
        Rows.sheet("拍照");
        answer(activity, com.melrovel.library.pickerimage.activity.PickImageActivity.class, Activity.RESULT_OK,
                new Intent().putExtra("file_path", image("c.png")));
        assertEquals(4, grid.getAdapter().getItemCount());

        // Deleting row 1 leaves two images and the add slot, so exactly two urls must be uploaded.
        Rows.click(grid, 1, R.id.img_delete_add_photo);
        assertEquals(3, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.circle_linear).performClick();
        answer(activity, SelectCircleActivity.class, Activity.RESULT_OK, new Intent().putExtra("keyId", "1").putExtra("keyName", "徒步旅行"));
        JSONObject post = publish(activity);
        JSONArray urls = JSON.parseArray(post.getString("picUrls"));
        assertEquals(2, urls.size());
        for (Object url : urls) {
            // Each url starts with the server origin and "/files/". The rest is the key under
            // which the server must hold the uploaded file.
            String key = ((String) url).substring((server.store().origin + "/files/").length());
            assertNotNull(url.toString(), server.store().file(key));
        }
        assertEquals("1", post.getString("type"));
    }

    @Test
    public void videoPostFromTheAlbumOrTheCamera() throws IOException {
        PublishPostActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.rv_image_select);
        Rows.row(grid, 0).performClick();
        Rows.sheet("视频");
        Rows.sheet("录像");
        // Without the camera, audio and storage permissions, recording is refused with a toast.
        assertEquals("未成功获得权限，无法使用录像功能", StandIn.lastToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Rows.row(grid, 0).performClick();
        Rows.sheet("视频");
        Rows.sheet("录像");
        String recorded = image("recorded.mp4");
        // The camera screen answers with result code 1000 rather than RESULT_OK.
        answer(activity, VideoCameraActivity.class, 1000, new Intent().putExtra("video_path", recorded));
        // One video fills the grid on its own, leaving no add slot.
        assertEquals(1, grid.getAdapter().getItemCount());
        Rows.click(grid, 0, R.id.img_delete_add_photo);

        Rows.row(grid, 0).performClick();
        Rows.sheet("视频");
        Rows.sheet("从相册选择");
        String picked = image("picked.mp4");
        answer(activity, VideoAlbumActivity.class, Activity.RESULT_OK, new Intent().putExtra("video_path", picked));
        // With a video in place, tapping row 0 previews it, passing the local path with localVideo
        // set.
        Rows.row(grid, 0).performClick();
        Intent preview = Rows.started(VideoPreViewActivity.class);
        assertEquals(picked, preview.getStringExtra("videoUrl"));
        assertTrue(preview.getBooleanExtra("localVideo", false));

        activity.findViewById(R.id.circle_linear).performClick();
        answer(activity, SelectCircleActivity.class, Activity.RESULT_OK, new Intent().putExtra("keyId", "3").putExtra("keyName", "摄影分享"));
        activity.findViewById(R.id.tv_publish_post).performClick();
        // A video and a circle still need text; a title alone is enough to publish.
        assertEquals("请输入文案", StandIn.lastToast());
        ((EditText) activity.findViewById(R.id.et_title_publish_post)).setText("小视频");
        JSONObject post = publish(activity);
        // Video posts are type "2", with the single uploaded video in picUrls.
        assertEquals("2", post.getString("type"));
        assertEquals(1, JSON.parseArray(post.getString("picUrls")).size());
    }
}
