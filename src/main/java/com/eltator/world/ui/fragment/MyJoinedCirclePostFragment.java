/*
 * Shows one screen made of two lists: a horizontal strip of the circles the user has joined, set
 * as a header above a vertical, paged list of posts. initData binds both adapters and starts the
 * first two loads. Pull-to-refresh and the public refresh set page back to 1 and reload both
 * lists, while load-more raises page after a delay. The shared fields page and selectedPosition
 * link asynchronous API callbacks back to adapter rows, and each success callback updates its row
 * in place. EventBus events from other screens update like, join and follow state on matching
 * rows.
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.FirstEndSpaceDecoration;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.MyJoinedAdapter;
import com.eltator.world.adapter.RecommendCircleAdapter;
import com.eltator.world.common.FirstNoTopDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.entity.tab.event.ToggleFollowUserEvent;
import com.eltator.world.entity.tab.event.ToggleThumbEvent;
import com.eltator.world.entity.tab.user.MyCircleJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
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
 * The fragment is its own adapter listener for image and video clicks, set in initListener. It
 * also implements the sure/cancel callbacks, whose onSure sends the unfollow request.
 */
public class MyJoinedCirclePostFragment extends BaseFragment implements OnSureCancelListener,
        RecommendCircleAdapter.AdapterImageClickListener,
        RecommendCircleAdapter.SingleImageClickListener,
        RecommendCircleAdapter.VideoPlayClickListener {

    /**
     * Holds the paged post rows. Load-more is bound to this list.
     */
    private BaseRecyclerView recyclerView;
    /**
     * This list lives inside headerView, not in the fragment layout, so it is only on screen once
     * headerView has been added as the post adapter's header.
     */
    private BaseRecyclerView hotCircleRecyclerView;
    private MSwipeRefreshLayout refreshLayout;

    /**
     * Post rows. Every click, like, follow and share handler indexes getData() of this adapter by
     * the clicked position.
     */
    private RecommendCircleAdapter circleAdapter;
    /**
     * Joined-circle rows for the horizontal header strip. Each refresh replaces all of them, and
     * they are never paged.
     */
    private MyJoinedAdapter myJoinedAdapter;
    /**
     * Inflated once in initView and kept. handleMyCircles adds it as a header only while the
     * adapter has no header yet.
     */
    private View headerView;

    /**
     * Page number of the post list, starting at 1. Handlers read it to choose between replacing
     * and appending rows, and a failed later page rolls it back. For example, if page 3 fails,
     * page returns to 2, so the next load-more asks for 3 again.
     */
    private int page = 1;
    /**
     * Runs the delayed load-more runnable. Both refresh paths clear it, so a queued runnable
     * cannot bump page after it has been reset.
     */
    private final Handler loadMoreHandler = new Handler();
    /**
     * Row index of a pending follow, unfollow or comment action, or -1 when no row is selected. It
     * lives here because the dialog callbacks do not carry a row.
     */
    private int selectedPosition = -1;
    /**
     * Cover image handed from the Glide callback to shareMiniProgram, which takes and clears it
     * for a single share.
     */
    private Bitmap shareCoverBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_joined_circle_post;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_my_joined_circle);
        recyclerView = rootView.findViewById(R.id.rv_my_joined_circle);
        // Decoration keeps a 10-unit gap between rows except above the first one.
        recyclerView.addItemDecoration(new FirstNoTopDecoration(context, 10));
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
        // Keeps up to 20 offscreen post rows bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);

        //添加头布局
        headerView = getLayoutInflater().inflate(R.layout.item_hot_topic, null, false);
        DpTextView topic = headerView.findViewById(R.id.tv_title);
        topic.setText(context.getString(R.string.text_my_circle));
        // Found in the header view, not in rootView, because the strip is part of the inflated
        // header layout.
        hotCircleRecyclerView = headerView.findViewById(R.id.item_rv_hot_circle);
        hotCircleRecyclerView.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        // The adapter starts with no data. Rows arrive only through setNewData or addData in the
        // post load handler.
        circleAdapter = new RecommendCircleAdapter(context, null, true);
        // The empty view is inflated with hotCircleRecyclerView as its parent. showEmptyState
        // makes it visible when the first page comes back empty or fails.
        circleAdapter.setEmptyView(R.layout.layout_empty, hotCircleRecyclerView);
        circleAdapter.bindToRecyclerView(recyclerView);

        myJoinedAdapter = new MyJoinedAdapter(context, null);
        myJoinedAdapter.bindToRecyclerView(hotCircleRecyclerView);
        // The joined-circle strip is a single, unpaged list.
        myJoinedAdapter.setEnableLoadMore(false);

        // Both requests start together, and neither waits for the other. The header can therefore
        // appear before or after the first posts.
        loadMyCircles();
        loadPosts();
    }

    /**
     * Does the same work as pull-to-refresh. Clearing the handler first matters: say a load-more
     * is queued while on page 2; without the clear, it would fire after page=1 and fetch page 2,
     * appending it to the freshly loaded first page.
     */
    public void refresh() {
        loadMoreHandler.removeCallbacksAndMessages(null);
        page = 1;
        loadMyCircles();
        loadPosts();
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy. The three onEventMainThread methods
        // receive events only while registered.
        EventBus.getDefault().register(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The order matters. The pending load-more is dropped before page is reset, so it
                // cannot bump page after the reset.
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadMyCircles();
                loadPosts();
            }
        });
        // The trailing recyclerView argument ties the load-more trigger to the post list.
        // handleHomePagePosts and handleError end each cycle with loadMoreComplete, loadMoreEnd or
        // loadMoreFail.
        circleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page number is only bumped when the delayed runnable fires, 1500 ms
                // later. A refresh in that window removes the runnable before page goes to 1.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        loadPosts();
                    }
                }, 1500);
            }
        },recyclerView);
        // Opens the circle home page for the tapped joined circle. keyType 1 marks a circle, while
        // the label link further down uses 2.
        myJoinedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
                intent.putExtra("keyId", myJoinedAdapter.getData().get(position).getRingId());
                intent.putExtra("keyName", myJoinedAdapter.getData().get(position).getTitle());
                intent.putExtra("keyType", 1);
                startActivity(intent);
            }
        });
        // A post of type "1" opens the image detail screen. Any other type, including null, opens
        // the video detail screen.
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                if (TextUtils.equals("1", circleAdapter.getData().get(position).getType())) {
                    intent = new Intent(context, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoPostDetailActivity.class);
                }
                intent.putExtra("keyId", circleAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        circleAdapter.setAdapterImageClickListener(this);
        circleAdapter.setSingleImageClickListener(this);
        circleAdapter.setVideoPlayClickListener(this);
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the id of the tapped child view. Ids not listed here do nothing.
                switch (view.getId()) {
                    case R.id.avatar_post_social_circle:
                        openUserHome(circleAdapter.getData().get(position).getBusUserId());
                        break;
                    case R.id.tv_follow_social_circle:
                        // isFavorite "1" means the poster is already followed, so an unfollow asks
                        // for confirmation first. Any other value sends a follow request at once.
                        String followStatus = circleAdapter.getData().get(position).getIsFavorite();
                        // The row is remembered before the dialog opens, because the confirm
                        // callback onSure receives no row of its own. requestFollow reads it
                        // and sets it back to -1 only after a successful response.
                        selectedPosition = position;
                        if (TextUtils.equals("1", followStatus)) {
                            // 显示取消关注用户
                            showUnfollowDialog();
                        } else {
                            //请求关注用户
                            requestFollow(1);
                        }
                        break;
                    // Tapping the circle area of a post opens that post's circle with keyType 1.
                    case R.id.social_circle_linear:
                        Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyId", circleAdapter.getData().get(position).getRingId());
                        intent.putExtra("keyName", circleAdapter.getData().get(position).getTitle());
                        intent.putExtra("keyType", 1);
                        startActivity(intent);
                        break;
                    case R.id.tv_circle_action_recommend:
                        // isJoinRing "0" joins the circle in place. Any other value opens the
                        // circle home page instead.
                        if (TextUtils.equals("0", circleAdapter.getData().get(position).getIsJoinRing())) {
                            joinRing(circleAdapter.getData().get(position).getRingId(), position);
                        } else {
                            Intent ringIntent = new Intent(context, TopicCircleHomePageActivity.class);
                            ringIntent.putExtra("keyId", circleAdapter.getData().get(position).getRingId());
                            ringIntent.putExtra("keyName", circleAdapter.getData().get(position).getTitle());
                            ringIntent.putExtra("keyType", 1);
                            startActivity(ringIntent);
                        }

                        break;
                    case R.id.item_comment_social_circle:
                        //显示评论列表
                        selectedPosition = position;
                        // showCommentDialog reads selectedPosition, so it has to be set just
                        // before this call.
                        showCommentDialog();
                        break;
                    // The current thumb state is passed along so toggleThumb can choose between
                    // like and unlike, plus the position so its callback can update that row.
                    case R.id.item_thumbs_up_social_circle:
                        //点赞
                        toggleThumb(circleAdapter.getData().get(position).getRingId(),
                                circleAdapter.getData().get(position).getId(),
                                circleAdapter.getData().get(position).getIsThumb(),
                                position);
                        break;
                    // Type "2" shares the video page with the logo as cover. Type "1" uses its
                    // first image as cover, or the logo when there are no images. Any other type
                    // shares nothing.
                    case R.id.item_share_social_circle:
                        //分享
                        if (TextUtils.equals("2", circleAdapter.getData().get(position).getType())) {
                            shareMiniProgram(circleAdapter.getData().get(position).getId() + "",
                                    circleAdapter.getData().get(position).getPostsContent(), 2);
                        } else if (TextUtils.equals("1", circleAdapter.getData().get(position).getType())){
                            // picUrls holds a JSON array of URL strings. Newlines are removed
                            // before fastjson parses it into a list.
                            List<String> images = JSONArray.parseArray(circleAdapter.getData().get(position).getPicUrls().replace("\n", ""), String.class);
                            if (ListUtils.isEmpty(images)) {
                                shareMiniProgram(circleAdapter.getData().get(position).getId() + "",
                                        circleAdapter.getData().get(position).getPostsContent(), 1);
                            } else {
                                // Only the first image becomes the share cover, and the share
                                // starts once Glide has loaded it.
                                String image = images.get(0);
                                loadCoverThenShare(image, circleAdapter.getData().get(position).getId() + "",
                                        circleAdapter.getData().get(position).getPostsContent());
                            }
                        }
                        break;
                    // Tapping the topic label opens the topic page with keyType 2, using the label
                    // id and name instead of the circle's.
                    case R.id.topic_recommend_circle:
                        Intent labelIntent = new Intent(context, TopicCircleHomePageActivity.class);
                        labelIntent.putExtra("keyId", circleAdapter.getData().get(position).getLabelId());
                        labelIntent.putExtra("keyName", circleAdapter.getData().get(position).getLabelName());
                        labelIntent.putExtra("keyType", 2);
                        startActivity(labelIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fetches the poster's profile before navigating, because the target screen depends on
     * userType. "0" opens the personal homepage, and any other value opens the manager homepage.
     * Errors are dropped without a message.
     */
    private void openUserHome(String userId) {
        UserApi.getInstance().getUserInformation(userId,
                new TwoValueListener<UserDataJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(UserDataJson userDataJson) {
                        handleUserData(userDataJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> pair) {
                        handleError(pair);
                    }

                    @Override
                    public void onReset() {
                    }

                    private void handleUserData(UserDataJson userDataJson) {
                        Intent intent;
                        if (TextUtils.equals("0", userDataJson.getData().getUserType())) {
                            intent = new Intent(context, PersonalHomepageActivity.class);
                        } else {
                            intent = new Intent(context, ManagerHomePageActivity.class);
                        }
                        intent.putExtra("keyId", userDataJson.getData().getId());
                        startActivity(intent);
                    }

                    private void handleError(Pair<Integer, String> pair) {
                    }
                });
    }

    /**
     * Builds the comment dialog from the post, circle and author ids of the row at
     * selectedPosition, so that field must hold a valid row index.
     */
    private void showCommentDialog() {
        CommentListFragmentDialog
                .newInstance(circleAdapter.getData().get(selectedPosition).getId(),
                        circleAdapter.getData().get(selectedPosition).getRingId(),
                        circleAdapter.getData().get(selectedPosition).getBusUserId())
                .show(getChildFragmentManager(), "comment_list_dialog");
    }

    /**
     * Shows a confirmation dialog with no title. Confirming ends in onSure, which sends the
     * unfollow request.
     */
    private void showUnfollowDialog() {
        Material2Dialog dialog =
                Material2Dialog.newInstance(
                        new DialogConfig()
                                .setContent("确认不再关注?")
                                .setContentSize(18)
                                .setShowTitle(false)
                                .setCancelText("取消")
                                .setSureText("确认")
                                .setSureBtnColor("#E97B18"));
        dialog.show(getChildFragmentManager(), "exit_login");
    }

    @Override
    public void onSure(int type, String params) {
        //请求取消关注用户
        requestFollow(2);
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Loads the joined circles for the header strip. Only a non-empty list changes the UI; an
     * empty response leaves any earlier header and rows as they were.
     */
    private void loadMyCircles() {
        UserApi.getInstance().getMyJoinedRings(new TwoValueListener<MyCircleJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(MyCircleJson myCircleJson) {
                handleMyCircles(myCircleJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {
            }

            private void handleMyCircles(MyCircleJson myCircleJson) {
                if (!ListUtils.isEmpty(myCircleJson.getData().getList())) {
                    // The header, its setup and the spacing decoration are added only once. The
                    // decoration keeps the item count of the first non-empty response, even if
                    // later refreshes return a different number.
                    if (circleAdapter.getHeaderLayoutCount() == 0) {
                        circleAdapter.addHeaderView(headerView);
                        // Lets the header stay visible while the post list shows its empty view.
                        circleAdapter.setHeaderAndEmpty(true);
                        FirstEndSpaceDecoration spaceDecoration = new FirstEndSpaceDecoration(context, 16, 10, ListUtils.size(myCircleJson.getData().getList()));
                        hotCircleRecyclerView.addItemDecoration(spaceDecoration);
                    }
                    myJoinedAdapter.setNewData(myCircleJson.getData().getList());
                }
            }

            private void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }
        });
    }

    private void loadPosts() {
        // During pull-to-refresh the swipe spinner already shows progress, so the loading dialog
        // is only shown for the first load and load-more. onReset closes whichever of the two was
        // used.
        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        CircleApi.getInstance().queryHomePagePosts(page,
                2, "",
                new TwoValueListener<HomePageCircleJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(HomePageCircleJson homePageCircleJson) {
                        handleHomePagePosts(homePageCircleJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> pair) {
                        handleError(pair);
                    }

                    @Override
                    public void onReset() {
                        // Stops the swipe spinner if a pull started this load, and otherwise
                        // closes the loading dialog opened above.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            dismissLoadingDialog();
                        }
                    }

                    private void handleHomePagePosts(HomePageCircleJson homePageCircleJson) {
                        if (!ListUtils.isEmpty(homePageCircleJson.getData().getList())) {
                            // Page 1 replaces the rows, for the first load and refreshes alike.
                            // Later pages append to what is already shown.
                            if (page == 1) {
                                circleAdapter.setNewData(homePageCircleJson.getData().getList());
                            } else {
                                circleAdapter.addData(homePageCircleJson.getData().getList());
                            }
                            // isLastPage is compared as the string "true". Only that value ends
                            // load-more; anything else keeps it open for the next page.
                            if (TextUtils.equals("true", homePageCircleJson.getData().getIsLastPage())) {
                                circleAdapter.loadMoreEnd();
                            } else {
                                circleAdapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page clears the list before showEmptyState shows the
                            // empty view. An empty later page keeps the rows already loaded.
                            if (page == 1) {
                                circleAdapter.setNewData(null);
                            }
                            showEmptyState();
                        }
                    }

                    private void handleError(Pair<Integer, String> pair) {
                        ToastUtils.showToast(pair.second);
                        // Undoes the page bump from load-more so the same page is asked for again.
                        // For example, page 4 fails, page goes back to 3, and the next load-more
                        // raises it to 4 again.
                        if (page > 1) {
                            page = page - 1;
                            circleAdapter.loadMoreFail();
                        } else {
                            showEmptyState();
                        }
                    }
                });
    }

    /**
     * On page 1 there is nothing to show, so the empty view appears. On later pages the rows
     * already loaded stay, and load-more is closed so the footer stops spinning. A failed first
     * page goes through here as well.
     */
    private void showEmptyState() {
        if (page == 1) {
            circleAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            circleAdapter.loadMoreEnd();
        }
    }

    /**
     * The list is copied into an ArrayList because the intent extra takes that type. positions is
     * the index of the tapped image, used to open the preview at that image.
     */
    @Override
    public void onImageClick(List<String> allImages, int positions) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("keyUrl", new ArrayList<String>(allImages));
        intent.putExtra("keyPos", positions);
        startActivity(intent);
    }

    /**
     * The string from the adapter is passed unchanged as keyId to the video detail screen.
     */
    @Override
    public void onVideoPlay(String videoInfo) {
        Intent intent = new Intent(context, VideoPostDetailActivity.class);
        intent.putExtra("keyId", videoInfo);
        startActivity(intent);
    }

    /**
     * 加圈
     */
    private void joinRing(String ringId, final int position) {
        // The row position is captured as final, so the callback updates the row that was tapped.
        showLoadingDialog();
        // Action 1 asks the server to join the circle.
        UserApi.getInstance().joinOrLeaveRing(ringId,
                1,
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        handleJoinSuccess(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> pair) {
                        handleError(pair);
                    }

                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                    }

                    private void handleJoinSuccess(BaseJson baseJson) {
                        // On success, only the local join flag changes to "1" and that row is
                        // rebound. The list is not reloaded.
                        circleAdapter.getData().get(position).setIsJoinRing("1");
                        circleAdapter.refreshNotifyItemChanged(position);
                    }

                    private void handleError(Pair<Integer, String> pair) {
                        ToastUtils.showToast(pair.second);
                    }
                });
    }

    /**
     * 关注或者取消关注用户
     *
     * @param action 1 关注，2 取消关注
     */
    private void requestFollow(final int action) {
        showLoadingDialog();
        // Sends the follow or unfollow request for the author of the row at selectedPosition.
        UserApi.getInstance().favoriteOrUnfavoriteUser(circleAdapter.getData().get(selectedPosition).getBusUserId(), action, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                handleFollowResult(baseJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            // Sets the local follow flag to "1" for a follow or "0" for an unfollow, rebinds the
            // row, and clears selectedPosition. On failure the field keeps its value until the
            // next follow or comment tap overwrites it.
            private void handleFollowResult(BaseJson baseJson) {
                if (action == 1) {
                    circleAdapter.getData().get(selectedPosition).setIsFavorite("1");
                } else if (action == 2) {
                    circleAdapter.getData().get(selectedPosition).setIsFavorite("0");
                }
                circleAdapter.refreshNotifyItemChanged(selectedPosition);
                selectedPosition = -1;
            }

            private void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }
        });

    }

    /**
     * 帖子点赞
     *
     * @param thumbStatus 当前点赞状态
     */
    private void toggleThumb(String ringId, final String postId, final String thumbStatus, final int position) {
        // A current status of "1" means the post is already liked, so the request removes the
        // like; anything else adds one. Neither path shows a loading dialog.
        if (TextUtils.equals("1", thumbStatus)) {
            //取消点赞
            RingPostApi.getInstance().cancelRingPostLike(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson baseJson) {
                    handleUnlikeSuccess(baseJson);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> pair) {
                    handleError(pair);
                }

                @Override
                public void onReset() {
                }

                private void handleUnlikeSuccess(BaseJson baseJson) {
                    circleAdapter.getData().get(position).setIsThumb("0");
                    // Lowers the displayed count by one as a string. For example, "5" becomes "4".
                    String countThumbs = DecimalUtils.subtractInt(circleAdapter.getData().get(position).getCountThumbs(), 1);
                    circleAdapter.getData().get(position).setCountThumbs(countThumbs);
                    circleAdapter.refreshNotifyItemChanged(position);
                }

                private void handleError(Pair<Integer, String> pair) {
                    ToastUtils.showToast(pair.second);
                }
            });
        } else {
            //进行点赞
            RingPostApi.getInstance().likeRingPost(ringId, postId,
                    new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                        @Override
                        public void onFirstValue(BaseJson baseJson) {
                            handleLikeSuccess(baseJson);
                        }

                        @Override
                        public void onSecondValue(Pair<Integer, String> pair) {
                            handleError(pair);
                        }

                        @Override
                        public void onReset() {
                        }

                        private void handleLikeSuccess(BaseJson baseJson) {
                            circleAdapter.getData().get(position).setIsThumb("1");
                            // Raises the displayed count by one. For example, "5" becomes "6".
                            String countThumbs = DecimalUtils.addInt(circleAdapter.getData().get(position).getCountThumbs(), 1);
                            circleAdapter.getData().get(position).setCountThumbs(countThumbs);
                            circleAdapter.refreshNotifyItemChanged(position);
                        }

                        private void handleError(Pair<Integer, String> pair) {
                            ToastUtils.showToast(pair.second);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListener.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a like change made on another screen. Only the first row whose post id and circle id
     * both match is updated; its count moves by one in the event's direction, and the loop stops
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleThumbEvent event) {
        String postId = event.getPostId();
        String thumbStatus = event.getThumbStatus();
        String ringId = event.getRingId();
        for (int i = 0, size = circleAdapter.getData().size(); i < size; i++) {
            HomePageCircleJson.DataBean.ListBean item = circleAdapter.getData().get(i);
            if (TextUtils.equals(postId, item.getId()) && TextUtils.equals(item.getRingId(), ringId)) {
                item.setIsThumb(thumbStatus);
                if (TextUtils.equals("1", thumbStatus)) {
                    item.setCountThumbs(DecimalUtils.add(item.getCountThumbs(), "1"));
                } else {
                    item.setCountThumbs(DecimalUtils.subtractTwoDecimals(item.getCountThumbs(), "1"));
                }
                circleAdapter.refreshNotifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinRingEvent event) {
        // Rebinds adapter position 0, then sets the join flag on every post in the named circle.
        circleAdapter.notifyItemChanged(0);
        updateJoinStatus(event.getRingId(), event.isJoin() ? "1" : "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleFollowUserEvent event) {
        updateFollowStatus(event.getUserId(), event.getFollowStatus());
    }

    /**
     * Sets the follow flag on every row with adapterType 1 whose author matches, since one user
     * can have many posts. The loop does not stop at the first match.
     */
    private void updateFollowStatus(String followedId, String followStatus) {
        for (int i = 0, size = ListUtils.size(circleAdapter.getData()); i < size; i++) {
            HomePageCircleJson.DataBean.ListBean item = circleAdapter.getData().get(i);
            if (item.getAdapterType() == 1) {
                if (TextUtils.equals(followedId, item.getBusUserId())) {
                    item.setIsFavorite(followStatus);
                    circleAdapter.refreshNotifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Sets the join flag on every row with adapterType 1 in the given circle. For example, three
     * posts from the same circle are all rebound.
     */
    private void updateJoinStatus(String ringId, String joinStatus) {
        circleAdapter.notifyItemChanged(2);
        for (int i = 0, size = ListUtils.size(circleAdapter.getData()); i < size; i++) {
            HomePageCircleJson.DataBean.ListBean item = circleAdapter.getData().get(i);
            if (item.getAdapterType() == 1) {
                if (TextUtils.equals(ringId, item.getRingId())) {
                    item.setIsJoinRing(joinStatus);
                    circleAdapter.refreshNotifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Loads the image as a center-cropped bitmap. Only onResourceReady is overridden, so the share
     * starts only after a successful load, and always as photo type 1.
     */
    private void loadCoverThenShare(String image, final String id, final String content) {
        Glide.with(this)
                .asBitmap()
                .load(image)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        shareCoverBitmap = resource;
                        shareMiniProgram(id, content, 1);
                    }
                });
    }

    private void shareMiniProgram(String id, String content, int postType) {
        // The cover is taken and cleared before the install check, so a cover loaded while the app
        // is missing is dropped as well.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // A loaded cover is used for one share only.
        Bitmap cover = shareCoverBitmap;
        shareCoverBitmap = null;
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "www.sample-site.example"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type 1 builds the photo page path and any other value the video page path, with the
            // post id as the query. For example, id "42" gives pages/circle-photo/index?id=42.
            if (postType == 1) {
                builder.append("pages/circle-photo/index")
                        .append("?id=")
                        .append(id);
            } else {
                builder.append("pages/circle-video/index")
                        .append("?id=")
                        .append(id);
            }
            miniProgramObj.path = builder.toString();            // 小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // The post text serves as both the message title and the description.
            msg.title = content;                    // 小程序消息title
            msg.description = content;               // 小程序消息desc
            // Without a loaded cover, the app logo is decoded and used.
            if (cover == null) {
                cover = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144);
            }
            msg.thumbData = BitmapUtils.compressToLimit(cover, 128);                      // 小程序消息封面图片，小于128k
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string tags this request so the SDK's response can be matched to it.
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            // Scene 0 is the SDK's chat-session scene, so the mini-program card is sent to a chat
            // rather than posted to a timeline.
            req.scene = 0;
            req.message = msg;
            api.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }
}
