/*
 * Shows a paged, pull-to-refresh list of circle posts and turns taps on each row into navigation,
 * follow, like, join and share actions. Each page comes from CircleApi; the first page replaces
 * the list and gets two extra rows (adapter types 2 and 3), while later pages are appended until
 * the server's last page is reached. Follow, like, join and comment actions find their row by list
 * position, either passed into a callback or kept in selectedPosition while a dialog or request is
 * open. When one of these actions succeeds, the matching post objects are changed in place and
 * only the changed rows are redrawn. EventBus events from other screens update likes and follows
 * here, or reload the list after a new post, and the share path can load a cover image before
 * sending a WeChat mini-program message.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.RecommendCircleAdapter;
import com.eltator.world.common.FirstNoTopDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson.DataBean.ListBean;
import com.eltator.world.entity.tab.event.PublishPostEvent;
import com.eltator.world.entity.tab.event.ToggleFollowUserEvent;
import com.eltator.world.entity.tab.event.ToggleThumbEvent;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.dialog.CommentListFragmentDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the base fragment callbacks, it serves as the adapter's listener for image, single-image
 * and video taps, and as the sure/cancel listener whose onSure carries out an unfollow.
 */
public class RecommendCircleFragment extends BaseFragment implements OnSureCancelListener,
        RecommendCircleAdapter.AdapterImageClickListener, RecommendCircleAdapter.SingleImageClickListener,
        RecommendCircleAdapter.VideoPlayClickListener {

    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;

    private RecommendCircleAdapter adapter;

    /**
     * The 1-based page sent to the server. It is reset to 1 by pull-to-refresh and by
     * PublishPostEvent, and incremented only by load-more. It also decides whether a response
     * replaces or extends the list.
     */
    private int pageIndex = 1;

    /**
     * The adapter row that a pending follow request or comment dialog works on, with -1 meaning
     * none. It must stay set until toggleFollow's response arrives, because the success handler
     * reads the row through it.
     */
    private int selectedPosition = -1;

    /**
     * A cover bitmap handed from loadCoverAndShare to shareMiniProgram. shareMiniProgram takes it
     * and clears it, so each bitmap is used for one share only.
     */
    private Bitmap shareThumb;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_circle;
    }

    @Override
    protected void initView(View view) {

        refreshLayout = view.findViewById(R.id.refresh_recommend_social_circle);
        recyclerView = view.findViewById(R.id.rv_recommend_circle);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));

        // Each row gets a spacing decoration, which by its use here treats the first item
        // differently from the rest.
        recyclerView.addItemDecoration(new FirstNoTopDecoration(context, 10));

        // Keeps up to 100 off-screen row views attached to the RecyclerView instead of recycling
        // them, so scrolling back does not rebind those rows.
        recyclerView.setItemViewCacheSize(100);
    }

    @Override
    protected void initData() {
        // The adapter starts with no data; the first loadData call fills it through setNewData.
        adapter = new RecommendCircleAdapter(context, null, true);
        adapter.showEmptyView(getLayoutInflater(), recyclerView);
        // The empty view is created now but hidden, so it does not flash before the first
        // response. handleEmptyList makes it visible only when page 1 comes back empty or fails.
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.bindToRecyclerView(recyclerView);

        loadData();
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy; between those calls the three
        // onEventMainThread handlers receive posted events.
        EventBus.getDefault().register(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1. The response then replaces the whole
                // list, including the two inserted rows.
                pageIndex = 1;
                loadData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 1500 ms after the adapter asks for more. pageIndex is
                // only incremented inside the delayed run, so it still names the current page
                // during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadData();
                    }
                }, 1500);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent;
                // Type "1" opens the image post screen; every other type, including "2", opens the
                // video post screen. Either screen gets the post id under "keyId".
                if (TextUtils.equals("1", RecommendCircleFragment.this.adapter.getData().get(position).getType())) {
                    intent = new Intent(context, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoPostDetailActivity.class);
                }

                intent.putExtra("keyId", RecommendCircleFragment.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

        adapter.setAdapterImageClickListener(this);
        adapter.setSingleImageClickListener(this);
        adapter.setVideoPlayClickListener(this);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {

                    case R.id.avatar_post_social_circle:

                        // The user id only starts a user-info request; which homepage opens is
                        // decided by openUserHomepage from the returned user type.
                        openUserHomepage(RecommendCircleFragment.this.adapter.getData().get(position).getBusUserId());

                        break;

                    case R.id.tv_follow_social_circle:

                        String isFavorite = RecommendCircleFragment.this.adapter.getData().get(position).getIsFavorite();
                        // The tapped row is stored before the dialog opens, because the dialog
                        // callback onSure reaches toggleFollow without a position.
                        selectedPosition = position;
                        // A user already followed ("1") must confirm through the dialog before the
                        // unfollow (type 2) is sent. Any other value follows (type 1) at once.
                        if (TextUtils.equals("1", isFavorite)) {
                            showUnfollowDialog();
                        } else {
                            toggleFollow(1);
                        }

                        break;

                    case R.id.social_circle_linear:

                        Intent intent0 = new Intent(context, TopicCircleHomePageActivity.class);
                        // The ring id and title open the topic-circle screen with keyType 1. The
                        // topic tag below opens the same screen with the label id, label name and
                        // keyType 2.
                        intent0.putExtra("keyId", RecommendCircleFragment.this.adapter.getData().get(position).getRingId());
                        intent0.putExtra("keyName", RecommendCircleFragment.this.adapter.getData().get(position).getTitle());
                        intent0.putExtra("keyType", 1);
                        startActivity(intent0);

                        break;

                    case R.id.item_thumbs_up_social_circle:

                        String isThumb = RecommendCircleFragment.this.adapter.getData().get(position).getIsThumb();
                        // The current isThumb value picks the request: "1" cancels the like,
                        // anything else sends a like. The position lets the success handler update
                        // that exact row.
                        toggleThumb(RecommendCircleFragment.this.adapter.getData().get(position).getRingId(),
                                RecommendCircleFragment.this.adapter.getData().get(position).getId(), isThumb, position);

                        break;

                    case R.id.topic_recommend_circle:

                        Intent intent1 = new Intent(context, TopicCircleHomePageActivity.class);
                        intent1.putExtra("keyId", RecommendCircleFragment.this.adapter.getData().get(position).getLabelId());
                        intent1.putExtra("keyName", RecommendCircleFragment.this.adapter.getData().get(position).getLabelName());
                        intent1.putExtra("keyType", 2);
                        startActivity(intent1);

                        break;

                    case R.id.tv_circle_action_recommend:

                        // isJoinRing "0" sends a join request. Any other value means the user is
                        // treated as a member, and the tap opens the ring's page instead.
                        if (TextUtils.equals("0", RecommendCircleFragment.this.adapter.getData().get(position).getIsJoinRing())) {
                            joinRing(RecommendCircleFragment.this.adapter.getData().get(position).getRingId(), position);
                        } else {

                            Intent intent2 = new Intent(context, TopicCircleHomePageActivity.class);
                            intent2.putExtra("keyId", RecommendCircleFragment.this.adapter.getData().get(position).getRingId());
                            intent2.putExtra("keyName", RecommendCircleFragment.this.adapter.getData().get(position).getTitle());
                            intent2.putExtra("keyType", 1);
                            startActivity(intent2);
                        }

                        break;

                    case R.id.item_comment_social_circle:

                        // The position is stored first because showCommentDialog takes no argument
                        // and reads the post, ring and author ids from selectedPosition.
                        selectedPosition = position;
                        showCommentDialog();

                        break;

                    case R.id.item_share_social_circle:

                        // 判断动态类型
                        if (TextUtils.equals("2", RecommendCircleFragment.this.adapter.getData().get(position).getType())) {
                            // Type "2" posts share at once with the video page path and no cover,
                            // so shareMiniProgram falls back to the app logo.
                            shareMiniProgram(RecommendCircleFragment.this.adapter.getData().get(position).getId() + ""
                                    , RecommendCircleFragment.this.adapter.getData().get(position).getPostsContent(), 2);
                        } else {
                            if (TextUtils.equals("1", RecommendCircleFragment.this.adapter.getData().get(position).getType())) {

                                // picUrls holds a JSON array of image URLs. Newlines are removed
                                // before parsing, and the parsed strings are kept in order.
                                List<String> images = JSONArray.parseArray(((ListBean) RecommendCircleFragment.this.adapter.getData().get(position))
                                        .getPicUrls().replace("\n", ""), String.class);

                                // With no images the share goes out straight away and uses the
                                // logo as its thumbnail. Otherwise the first image is loaded as
                                // the cover, and the share is sent only once that bitmap is ready.
                                // Posts whose type is neither "1" nor "2" share nothing.
                                if (ListUtils.isEmpty(images)) {
                                    shareMiniProgram(RecommendCircleFragment.this.adapter.getData().get(position).getId() + ""
                                            , RecommendCircleFragment.this.adapter.getData().get(position).getPostsContent(), 1);
                                } else {
                                    loadCoverAndShare(images.get(0), RecommendCircleFragment.this.adapter.getData().get(position).getId() + ""
                                            , RecommendCircleFragment.this.adapter.getData().get(position).getPostsContent());
                                }
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Requests page pageIndex. A pull-to-refresh already shows its own spinner, so the blocking
     * loading dialog is shown only for the first load, load-more and event reloads.
     */
    private void loadData() {

        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }

        CircleApi.getInstance().queryHomePagePosts(pageIndex, 1, "", new TwoValueListener<HomePageCircleJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(HomePageCircleJson result) {
                handleCircleList(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                // Whichever progress indicator loadData showed is the one ended here, judged by
                // the same isRefreshing check.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }

            public void handleCircleList(HomePageCircleJson circleJson) {

                // Only a non-empty list reaches the adapter. An empty or missing page is handled
                // like an error and ends paging, or shows the empty view on page 1.
                if (!ListUtils.isEmpty(circleJson.getData().getList())) {

                    if (pageIndex == 1) {

                        List<ListBean> beans = circleJson.getData().getList();

                        // 添加类型2
                        ListBean typeTwoBean = new ListBean();
                        typeTwoBean.setAdapterType(2);
                        // With fewer than two posts in the first page, the row goes at the end of
                        // the list instead of index 2.
                        beans.add(Math.min(2, beans.size()), typeTwoBean);

                        // 添加类型3
                        ListBean typeThreeBean = new ListBean();
                        typeThreeBean.setAdapterType(3);
                        // The type 3 row goes after the type 2 row. With five posts the page
                        // becomes post, post, type 2, type 3, post, post, post. With one post,
                        // type 2 lands at index 1 and type 3 at min(3, 2) = 2, giving post, type
                        // 2, type 3.
                        beans.add(Math.min(3, beans.size()), typeThreeBean);

                        adapter.setNewData(beans);
                    } else {
                        // Later pages are appended without extra rows, so positions keep counting
                        // the two rows inserted on page 1.
                        adapter.addData(circleJson.getData().getList());
                    }

                    // Reaching the server's lastPage stops further load-more calls. For example,
                    // with lastPage 3, page 3 calls loadMoreEnd, while pages 1 and 2 call
                    // loadMoreComplete so the adapter can ask again.
                    if (pageIndex == circleJson.getData().getLastPage()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    handleEmptyList();
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                handleEmptyList();
            }
        });
    }

    private void handleEmptyList() {
        // On page 1 the empty view is shown; the adapter's existing data is not cleared here. On
        // later pages the empty or failed response just ends paging.
        if (pageIndex == 1) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onImageClick(List<String> images, int position) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        // The image list is copied into an ArrayList because putExtra needs a Serializable list.
        // keyPos tells the preview which image to show first.
        intent.putExtra("keyUrl", new ArrayList(images));
        intent.putExtra("keyPos", position);
        startActivity(intent);
    }

    @Override
    public void onVideoPlay(String postId) {
        Intent intent = new Intent(context, VideoPostDetailActivity.class);
        intent.putExtra("keyId", postId);
        startActivity(intent);
    }

    /**
     * After the server confirms, the tapped row is marked joined. Then every other type 1 row from
     * the same ring is updated through updateJoinRingStatus.
     */
    private void joinRing(final String ringId, final int position) {

        showLoadingDialog();
        UserApi.getInstance().joinOrLeaveRing(ringId, 1, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson result) {
                handleJoinSuccess(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleJoinSuccess(BaseJson result) {
                adapter.getData().get(position).setIsJoinRing("1");
                adapter.notifyItemChanged(position);

                updateJoinRingStatus(ringId, "1");
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void showUnfollowDialog() {
        Material2Dialog unfollowDialog = Material2Dialog.newInstance(new DialogConfig().setContent("确认不再关注?")
                .setContentSize(18).setShowTitle(false).setCancelText("取消").setSureText("确认").setSureBtnColor("#E97B18"));
        // Confirming this dialog leads to onSure, which unfollows the user at selectedPosition.
        // Cancelling leads to onCancel, which clears that position.
        unfollowDialog.show(getChildFragmentManager(), "exit_login");
    }

    @Override
    public void onSure(int type, String params) {
        // Both arguments are ignored. The target row comes from selectedPosition, set when the
        // follow button was tapped.
        toggleFollow(2);
    }

    @Override
    public void onCancel(int type) {
        selectedPosition = -1;
    }

    /**
     * followType 1 follows and 2 unfollows; these are the only values the callers pass. The
     * request uses the author of the row at selectedPosition.
     */
    private void toggleFollow(final int followType) {

        showLoadingDialog();
        UserApi.getInstance().favoriteOrUnfavoriteUser(adapter.getData().get(selectedPosition).getBusUserId(), followType,
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(BaseJson result) {
                        handleFavoriteSuccess(result);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> error) {
                        handleError(error);
                    }

                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                    }

                    public void handleFavoriteSuccess(BaseJson result) {

                        // The tapped row's flag follows the request type. updateFavoriteStatus
                        // then applies the same status to every other post by that author in the
                        // list.
                        if (followType == 1) {
                            adapter.getData().get(selectedPosition).setIsFavorite("1");
                        } else {
                            if (followType == 2) {
                                adapter.getData().get(selectedPosition).setIsFavorite("0");
                            }
                        }

                        // read the user id before the selection is cleared
                        String busUserId = adapter.getData().get(selectedPosition).getBusUserId();

                        adapter.notifyItemChanged(selectedPosition);
                        // Clearing the position after the redraw means a later dialog cancel or a
                        // second tap cannot reuse this row.
                        selectedPosition = -1;

                        updateFavoriteStatus(busUserId, followType == 1 ? "1" : "0");
                    }

                    public void handleError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

    /**
     * The like count is a string kept in the row object. It changes by one only after the server
     * confirms, and only the tapped row is redrawn.
     */
    private void toggleThumb(String ringId, String postId, String isThumb, final int position) {

        if (TextUtils.equals("1", isThumb)) {

            RingPostApi.getInstance().cancelRingPostLike(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                @Override
                public void onFirstValue(BaseJson result) {
                    handleCancelSuccess(result);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    handleError(error);
                }

                @Override
                public void onReset() {

                }

                public void handleCancelSuccess(BaseJson result) {

                    adapter.getData().get(position).setIsThumb("0");

                    String countThumbs = adapter.getData().get(position).getCountThumbs();
                    // The post's count string is lowered by one through DecimalUtils before it is
                    // stored back on the row.
                    String thumbs = DecimalUtils.subtractInt(countThumbs, 1);

                    adapter.getData().get(position).setCountThumbs(thumbs);

                    adapter.notifyItemChanged(position);
                }

                public void handleError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }
            });
        } else {

            RingPostApi.getInstance().likeRingPost(ringId, postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                @Override
                public void onFirstValue(BaseJson result) {
                    handleLikeSuccess(result);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    handleError(error);
                }

                @Override
                public void onReset() {

                }

                public void handleLikeSuccess(BaseJson result) {

                    adapter.getData().get(position).setIsThumb("1");

                    String countThumbs = adapter.getData().get(position).getCountThumbs();
                    // The count string is raised by one in the same way when a like succeeds.
                    String thumbs = DecimalUtils.addInt(countThumbs, 1);

                    adapter.getData().get(position).setCountThumbs(thumbs);

                    adapter.notifyItemChanged(position);
                }

                public void handleError(Pair<Integer, String> error) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initListener, so events posted after
        // destruction do not reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleThumbEvent event) {

        // Sent when a like changes on another screen. A row matches only if both its post id and
        // its ring id equal the event's. Only the first match is updated, because the loop breaks
        // there.
        String postId = event.getPostId();
        String isThumb = event.getThumbStatus();
        String ringId = event.getRingId();

        // index tracks the adapter position of bean, since the for-each loop does not give one; it
        // is needed for notifyItemChanged.
        int index = 0;
        for (ListBean bean : adapter.getData()) {
            if (TextUtils.equals(postId, bean.getId()) && TextUtils.equals(ringId, bean.getRingId())) {

                bean.setIsThumb(isThumb);

                if (TextUtils.equals("1", isThumb)) {
                    // The event's status decides the direction: "1" adds one to the stored count
                    // and any other status subtracts one, both through DecimalUtils' rounded
                    // string arithmetic.
                    bean.setCountThumbs(DecimalUtils.addRounded(bean.getCountThumbs(), "1"));
                } else {
                    bean.setCountThumbs(DecimalUtils.subtractRounded(bean.getCountThumbs(), "1"));
                }

                adapter.notifyItemChanged(index);

                break;
            }

            index++;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleFollowUserEvent event) {
        // Follow changes made on other screens use the same update path as a follow made in this
        // list.
        updateFavoriteStatus(event.getUserId(), event.getFollowStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishPostEvent event) {
        // After a new post the list reloads from page 1, so the new post can appear and the extra
        // rows are inserted again.
        pageIndex = 1;
        loadData();
    }

    /**
     * 更新当前列表中对应用户的关注状态
     */
    private void updateFavoriteStatus(String userId, String status) {
        // Every type 1 row whose author matches is updated and redrawn, not just the first one.
        // The inserted type 2 and 3 rows are skipped by the type check.
        for (int index = 0; index < ListUtils.size(adapter.getData()); index++) {
            ListBean bean = adapter.getData().get(index);
            if (bean.getAdapterType() == 1 && TextUtils.equals(userId, bean.getBusUserId())) {
                bean.setIsFavorite(status);
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Sets the join status on every type 1 row of the given ring. It also redraws each type 2 row,
     * without changing its data, so that row is rebound after a join.
     */
    public void updateJoinRingStatus(String ringId, String follow) {

        for (int index = 0; index < ListUtils.size(adapter.getData()); index++) {
            ListBean bean = adapter.getData().get(index);
            // The inserted type 2 row (index 2 on a first page of two or more posts) is redrawn
            // after joining a ring.
            if (bean.getAdapterType() == 2) {
                adapter.notifyItemChanged(index);
            }
            if (bean.getAdapterType() == 1 && TextUtils.equals(ringId, bean.getRingId())) {
                bean.setIsJoinRing(follow);
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * 加载封面
     */
    private void loadCoverAndShare(String url, String postId, String content) {
        // The first image is decoded as a center-cropped Bitmap; the share only proceeds from
        // onResourceReady.
        RequestBuilder<Bitmap> glideRequest = Glide.with(this).asBitmap().load(url).centerCrop();
        glideRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                // The bitmap goes through the shareThumb field, not a parameter, and
                // shareMiniProgram reads and clears it at once.
                shareThumb = resource;
                shareMiniProgram(postId, content, 1);
            }
        });
    }

    /**
     * 分享
     */
    private void shareMiniProgram(String postId, String content, int type) {
        // The cover is taken and the field cleared at the start, so a later share without a cover
        // cannot reuse this bitmap.
        Bitmap thumb = shareThumb;
        shareThumb = null;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // When WeChat is not installed, only a toast is shown, and the thumbnail taken above is
        // dropped.
        if (wxapi.isWXAppInstalled()) {

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "www.miniprogram.example";
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (type == 1) {
                // The page path depends on type. For example, postId "42" with type 1 gives
                // "pages/circle-photo/index?id=42"; any other type uses the circle-video page with
                // the same query.
                builder.append("pages/circle-photo/index").append("?id=").append(postId);
            } else {
                builder.append("pages/circle-video/index").append("?id=").append(postId);
            }

            miniProgramObj.path = builder.toString();

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // The post text serves as both title and description of the shared card.
            msg.title = content;
            msg.description = content;

            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144);
            }

            // With no cover, the app logo resource is the thumbnail. Either bitmap is compressed
            // by BitmapUtils with the limit 128 before being attached as bytes.
            msg.thumbData = BitmapUtils.compressToLimit(thumb, 128);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A name built from the "miniProgram" prefix by BitmapUtils' timestamp naming marks
            // this request as its transaction. WXSceneSession sends the card to a chat.
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            wxapi.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }

    /**
     * Reads the row at selectedPosition, which the comment tap sets just before calling this. The
     * dialog gets that post's id, ring id and author id.
     */
    private void showCommentDialog() {
        CommentListFragmentDialog.newInstance(adapter.getData().get(selectedPosition).getId()
                , adapter.getData().get(selectedPosition).getRingId(), adapter.getData().get(selectedPosition).getBusUserId())
                .show(getChildFragmentManager(), "comment_list_dialog");
    }

    /**
     * 打开用户主页
     */
    private void openUserHomepage(String userId) {

        // The target page is not known from the list row alone, so the user's details are fetched
        // first. Nothing opens if the request fails.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(UserDataJson result) {
                handleUserInfo(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            // 处理用户信息（根据用户类型不同跳转不同页面）
            public void handleUserInfo(UserDataJson userDataJson) {

                Intent intent;

                // User type "0" opens the personal homepage; any other type opens the manager
                // homepage. Both get the id returned by the server, not the id passed in.
                if (TextUtils.equals("0", userDataJson.getData().getUserType())) {
                    intent = new Intent(context, PersonalHomepageActivity.class);
                } else {
                    intent = new Intent(context, ManagerHomePageActivity.class);
                }

                intent.putExtra("keyId", userDataJson.getData().getId());

                startActivity(intent);
            }

            public void handleError(Pair<Integer, String> error) {

            }
        });
    }
}
