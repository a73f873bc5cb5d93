/*
 * These tests open DiscoveryImageActivity either through the real home feed or with a built
 * intent. The screen loads three rows: a picture banner, the author and the content. Tests then
 * check that the follow button needs a login and toggles, that the avatar, comment and share
 * buttons lead where they should, and that an unknown id closes the screen. The helpers list and
 * adapter read the rendered list and its data.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailData;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.DiscoveryCommentActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.fragment.HomePageFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryImageActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void anImageOpenedFromTheHomeFeedShowsPicturesAuthorAndText() {
        DiscoveryImageActivity activity = fromHomeFeed();
        List<DiscoveryDetailData> rows = adapter(activity).getData();
        assertEquals(3, rows.size());
        // Row 0 carries three picture URLs, row 1 the author's nickname, and row 2 the content as
        // stored, HTML tags included.
        assertEquals(3, rows.get(0).getPicUrls().size());
        assertEquals("青禾", rows.get(1).getNickName());
        assertEquals("<p>三月的油菜花开满山坡。</p>", rows.get(2).getContent());

        RecyclerView banner = ((RecyclerBannerLayout) Rows.item(list(activity), 0, R.id.banner_post_detail_image))
                .getRcvBanner();
        // The banner's inner RecyclerView is not laid out by the test host, so it is measured at
        // exactly 1080x800 and laid out to create a page that can be clicked.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 800);
        RecyclerView.ViewHolder page = banner.getChildViewHolder(banner.getChildAt(0));
        page.itemView.performClick();
        Intent preview = Rows.started(PicturePreviewActivity.class);
        assertEquals(rows.get(0).getPicUrls(), preview.getStringArrayListExtra("keyUrl"));
        // The preview gets the full URL list and the adapter position of the page that was tapped.
        assertEquals(page.getAdapterPosition(), preview.getIntExtra("keyPos", -1));
    }

    @Test
    public void followNeedsLoginThenFollowsAndUnfollowsTheAuthor() {
        DiscoveryImageActivity loggedOut = open("1002");
        Rows.item(list(loggedOut), 1, R.id.follow_status_post_detail).performClick();
        assertEquals("请先登录", StandIn.lastToast());
        Rows.started(RegisterActivity.class);

        String me = server.login();
        DiscoveryImageActivity activity = open("1002");
        Rows.item(list(activity), 1, R.id.follow_status_post_detail).performClick();
        // Following finishes asynchronously, so the test waits for the model's status to become
        // "1" and then expects exactly one follows row.
        StandIn.idleUntil(() -> "1".equals(adapter(activity).getData().get(1).getFollowStatus()));
        assertEquals(1, server.store().count("follows", f -> me.equals(f.getString("busUserId")) && "2".equals(f.getString("favoriteUserId"))));

        Rows.item(list(activity), 1, R.id.follow_status_post_detail).performClick();
        StandIn.idleUntil(() -> "0".equals(adapter(activity).getData().get(1).getFollowStatus()));
        assertFalse(server.follows(me, "2"));
    }

    @Test
    public void avatarOpensTheAuthorsPageOnceAndCommentAndShareButtons() {
        server.login();
        DiscoveryImageActivity activity = open("1002");
        Rows.item(list(activity), 1, R.id.avatar_image_post_detail).performClick();
        StandIn.settle();
        Intent author = Rows.started(PersonalHomepageActivity.class);
        assertEquals("2", author.getStringExtra("keyId"));
        // No second activity is started, so the avatar opens the author's page only once.
        assertNull(StandIn.nextStarted());

        activity.findViewById(R.id.comment_linear_discovery_image).performClick();
        Intent comment = Rows.started(DiscoveryCommentActivity.class);
        // The comment button passes on both the item id and the author's id.
        assertEquals("1002", comment.getStringExtra("keyId"));
        assertEquals("2", comment.getStringExtra("keyUserId"));

        activity.findViewById(R.id.wx_linear_discovery_image).performClick();
        assertEquals("请先安装微信", StandIn.lastToast());
    }

    @Test
    public void anUnknownItemToastsAndCloses() {
        DiscoveryImageActivity activity = open("9999");
        // For an unknown id the screen finishes asynchronously, so the test waits for that and
        // then checks the toast.
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("内容不存在", StandIn.lastToast());
    }

    /** The screen as the home feed opens it: a tap on the discovery image 1002. */
    private static DiscoveryImageActivity fromHomeFeed() {
        MainActivity main = StandIn.launch(MainActivity.class);
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Taps child 0 of item 1 in the home fragment's private recyclerView and launches the
        // screen with the intent that tap started.
        Rows.item(Rows.field(home, "recyclerView"), 1, 0).performClick();
        Intent intent = Rows.started(DiscoveryImageActivity.class);
        DiscoveryImageActivity activity = StandIn.launch(DiscoveryImageActivity.class, intent);
        StandIn.idleUntil(() -> adapter(activity).getData().size() == 3);
        return activity;
    }

    private static DiscoveryImageActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryImageActivity.class);
        intent.putExtra("keyId", id);
        intent.putExtra("keyType", "1");
        DiscoveryImageActivity activity = StandIn.launch(DiscoveryImageActivity.class, intent);
        // Accepts either outcome, a finishing screen or three loaded rows, so the unknown-item
        // test can use the same helper.
        assertTrue(activity.isFinishing() || adapter(activity).getData().size() == 3);
        return activity;
    }

    private static RecyclerView list(DiscoveryImageActivity activity) {
        return activity.findViewById(R.id.rv_discovery_image);
    }

    /**
     * Unchecked because the adapter's item type is not known at runtime.
     */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<DiscoveryDetailData, ?> adapter(DiscoveryImageActivity activity) {
        return (BaseQuickAdapter<DiscoveryDetailData, ?>) list(activity).getAdapter();
    }
}
