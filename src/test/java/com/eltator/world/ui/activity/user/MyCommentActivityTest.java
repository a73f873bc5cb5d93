/*
 * Robolectric tests of the user's own content lists. The comment tab lists posts the user
 * commented on, the like tab posts the user liked, and MyDynamicActivity pages through the user's
 * own posts. Each list is taken from its fragment's view, then awaited until the expected row
 * count shows up. A tap on a row must start the detail screen with that row's id as keyId.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.entity.tab.user.MyCommentJson;
import com.eltator.world.entity.tab.user.MyThumbJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.fragment.MyCommentFragment;
import com.eltator.world.ui.fragment.MyThumbFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Returns the list of the first fragment of the given class that has a view, so a fragment
     * whose view is gone is passed over.
     */
    private static RecyclerView list(MyCommentActivity activity, Class<?> tab, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        // Fails loudly, rather than returning null, when the tab's fragment or its view doesn't
        // exist yet.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void commentTabListsPostsICommentedOnAndLikeTabThePostsILiked() {
        server.login();
        MyCommentActivity activity = StandIn.launch(MyCommentActivity.class);
        RecyclerView comments = list(activity, MyCommentFragment.class, R.id.rv_my_comment);
        StandIn.idleUntil(() -> Rows.adapter(comments).getData().size() == 2);
        List<String> commented = new ArrayList<>();
        for (Object row : Rows.adapter(comments).getData()) {
            commented.add(((MyCommentJson.DataBean.ListBean) row).getId());
        }
        assertEquals(2, commented.size());
        // Checks membership only, so the comment tab may list posts "1" and "3" in either order.
        assertEquals(true, commented.contains("1") && commented.contains("3"));
        assertNotNull(Rows.row(comments, 0));

        MyCommentJson.DataBean.ListBean first = (MyCommentJson.DataBean.ListBean) Rows.adapter(comments).getData().get(0);
        // Taps row 0, the same row read into first, so the keyId can be compared with that row's
        // id.
        Rows.row(comments, 0).performClick();
        Intent detail = Rows.started(ImagePostDetailActivity.class);
        assertEquals(first.getId(), detail.getStringExtra("keyId"));

        ((TabLayout) activity.findViewById(R.id.tab_my_dynamic)).getTabAt(1).select();
        StandIn.settle();
        // Selecting tab 1 must also move the pager to page 1 before the like list is looked up.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_my_dynamic)).getCurrentItem());
        RecyclerView thumbs = list(activity, MyThumbFragment.class, R.id.rv_my_thumb);
        StandIn.idleUntil(() -> Rows.adapter(thumbs).getData().size() == 2);
        assertEquals("3", ((MyThumbJson.DataBean.ListBean) Rows.adapter(thumbs).getData().get(0)).getId());
    }

    @Test
    public void myPostsPageUntilTheLastPageAndOpenTheirDetail() {
        String me = server.login();
        // Ten posts fill exactly one page, so the first load shows 10 and the next request is
        // needed for the rest.
        for (int i = 1; i <= 10; i++) {
            JSONObject post = new JSONObject();
            post.put("busUserId", me);
            post.put("ringId", "2");
            // The inserted posts carry type "2"; a tap on one opens VideoPostDetailActivity, while
            // the comment tab above opened ImagePostDetailActivity.
            post.put("type", "2");
            post.put("picUrls", "[]");
            post.put("postsTitle", "视频" + i);
            post.put("postsContent", "内容" + i);
            // %02d pads day 3 to "03", so the strings sort the same way the days do and day 10
            // comes last.
            post.put("postsTime", String.format("2024-03-%02d 10:00:00", i));
            server.store().insert("posts", post);
        }
        MyDynamicActivity activity = StandIn.launch(MyDynamicActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_my_comment);
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 10);

        Rows.scrollToEnd(list);
        Rows.pass(1600);
        // The second page brings the user's 2 posts already in the store, making 12.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 12);
        // the last page ends paging: scrolling on asks for nothing more
        Rows.scrollToEnd(list);
        Rows.pass(1600);
        StandIn.settle();
        assertEquals(12, Rows.adapter(list).getData().size());

        // Row 0 is the post with the latest time, the tenth one inserted.
        HomepagePostJson.DataBean.ListBean newest = (HomepagePostJson.DataBean.ListBean) Rows.adapter(list).getData().get(0);
        assertEquals("视频10", newest.getPostsTitle());
        Rows.row(list, 0).performClick();
        Intent detail = Rows.started(VideoPostDetailActivity.class);
        assertEquals(newest.getId(), detail.getStringExtra("keyId"));
    }
}
