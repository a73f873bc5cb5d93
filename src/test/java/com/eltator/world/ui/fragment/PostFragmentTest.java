/*
 * Checks the posts tab of a user's personal homepage. homepage() launches PersonalHomepageActivity
 * for a user id, and each test finds its PostFragment and reads its posts list. The tests then
 * check what a row click, a circle click or a confirmed delete does to the started intent, the
 * store and the adapter.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    static PersonalHomepageActivity homepage(String userId) {
        // The user id travels as the keyId extra, the same key the intents in these tests use for
        // ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class).putExtra("keyId", userId);
        return StandIn.launch(PersonalHomepageActivity.class, intent);
    }

    @Test
    public void browseAUsersPostsAndOpenOneOrItsCircle() {
        // The homepage's profile needs a login: logged out, its UNAUTHORIZED reply cancels every call.
        server.login("13800000002");
        PostFragment posts = Rows.find(homepage("1").getSupportFragmentManager(), PostFragment.class);
        RecyclerView list = posts.getView().findViewById(R.id.rv_posts_personal);
        // User 1 has two posts, and row 0 is post 4.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        Rows.row(list, 0).performClick();
        Intent open = Rows.started(ImagePostDetailActivity.class);
        assertEquals("4", open.getStringExtra("keyId"));

        // The circle label of row 1 opens circle 2 with keyType 1 instead of the post.
        Rows.click(list, 1, R.id.item_circle_personal_homepage);
        Intent circle = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals("2", circle.getStringExtra("keyId"));
        assertEquals(1, circle.getIntExtra("keyType", 0));
    }

    @Test
    public void deleteOneOfMyPosts() {
        String me = server.login();
        // Viewing one's own homepage, so row 0 is the logged-in user's post 4.
        PostFragment posts = Rows.find(homepage(me).getSupportFragmentManager(), PostFragment.class);
        RecyclerView list = posts.getView().findViewById(R.id.rv_posts_personal);
        Rows.click(list, 0, R.id.img_delete_personal);
        // Nothing is deleted until delete_post_dialog is confirmed. Afterwards post 4 is gone from
        // the store, the success toast shows and one row remains.
        Rows.confirm(posts.getChildFragmentManager(), "delete_post_dialog");
        assertNull(server.store().get("posts", "4"));
        assertEquals("删除成功", StandIn.lastToast());
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}
