/*
 * Shows one circle post (its pictures or video, author row, action row and paged comments) and
 * lets the user like, follow, share to WeChat, reply and delete. initData reads the post id and
 * calls loadPostDetail, which rebuilds the fixed rows in dataList, hands them to the adapter and
 * only then calls loadFirstLevelComments, so comment pages always follow the fixed rows. Click
 * handlers first store the target row and ids in fields such as replyType, replyPosition,
 * commentPosition and deleteTargetId, then open the comment popup or a confirm dialog. The network
 * callbacks read those fields back to patch adapter rows in place. For a video post a header view
 * holds the player, so adapter notifications add the header count to data indices.
 */
package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ImagePostDetailAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.entity.tab.event.ToggleThumbEvent;
import com.eltator.world.entity.tab.post.FirstLevelCommentJson;
import com.eltator.world.entity.tab.post.PostDetailDetailJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;
import com.eltator.world.entity.tab.post.SubCommentJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.HomeKeyWatcher;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;
import com.eltator.world.utils.PrefsManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirm dialogs report back through onSure and onCancel, and views registered with this as click
 * listener arrive in widgetClick.
 */
public class ImagePostDetailActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener {

    private NavigationBarLayout navBar;
    private LinearLayout commentLayout;
    private LinearLayout wxLayout;
    private DpTextView publishCommentView;
    private BaseRecyclerView recyclerView;
    private ImagePostDetailAdapter adapter;
    private String postId;//帖子Id
    private String ringId;//圈子Id
    private String userType;//userType
    /**
     * Post kind compared against "1" and "2"; it comes first from the intent extra and is replaced
     * by the server value in loadPostDetail. The lifecycle methods and sharePost all branch on it.
     */
    private String postType;
    private String postContent;
    private PopupWindow commentPopup;
    private AppCompatEditText commentEditText;
    private View rootView;
    /**
     * Comment page last requested, starting at 1; the load-more runnable increments it before the
     * request and a failed request steps it back.
     */
    private int pageNum = 1;
    /**
     * The publish button sets 1 and a comment's reply button sets 2; publishComment reads it on
     * success to choose between inserting a new top-level row and appending a sub-comment.
     */
    private int replyType = -1;//1回复帖子2回复评论
    private String replyNickName;
    private String replyUserId;
    private String replyCommentId;
    /**
     * Data index just after the fixed post rows, where a new top-level comment is inserted: 4 for
     * a picture post (pictures, author, actions, tail) and 3 for a video post, whose media lives
     * in the header instead.
     */
    private int insertPosition = -1;
    /**
     * Data index of the comment being replied to; only meaningful while replyType is 2.
     */
    private int replyPosition = -1;
    /**
     * True only once a picture row was added, which moves the action row from data index 1 to
     * index 2.
     */
    private boolean hasPicture = false;
    /**
     * Keeps initLoadMore to a single registration even though every non-final page reaches the
     * same branch.
     */
    private boolean loadMoreListenerSet = false;
    /**
     * Row of the comment chosen for deletion; together with subCommentPosition it tells
     * deleteComment which row to patch, and it is reset to -1 after success or cancel.
     */
    private int commentPosition = -1;
    /**
     * -1 means the whole first-level comment is being deleted; any other value is an index into
     * that comment's sub-comment list.
     */
    private int subCommentPosition = -1;
    private String deleteTargetId = "";//删除指定的评论ID
    private String authorUserId;//帖子发布者Id
    private View headerView;
    private NiceVideoPlayer videoPlayer;
    private HomeKeyWatcher homeKeyWatcher;
    /**
     * Set by the home key watcher so onStop can tell a home press, after which the player is only
     * suspended, from other ways of leaving.
     */
    private boolean homePressed;
    /**
     * Cover image used as the share thumbnail; null until Glide delivers the first picture, in
     * which case sharePost falls back to the app logo.
     */
    private Bitmap thumbBitmap;
    private String firstPicUrl;
    /**
     * Holds the fixed post rows built by loadPostDetail; it is cleared and refilled on each
     * successful load.
     */
    private List<PostDetailData> dataList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_post_detail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_post_detail_image);
        commentLayout = findViewById(R.id.comment_linear_image);
        wxLayout = findViewById(R.id.wx_linear_image);
        publishCommentView = findViewById(R.id.tv_publish_comment_image_post);
        rootView = findViewById(R.id.root_view);
        recyclerView = findViewById(R.id.rv_image_post);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // keyType from the intent decides whether the video header and home key watcher are set
        // up here. It is later overwritten by the server's type.
        postId = getIntentString("keyId");
        postType = getIntentString("keyType");
        adapter = new ImagePostDetailAdapter(null);
        // Nothing can be requested without a post id, so the screen closes after a toast and none
        // of the loading below runs.
        if (TextUtils.isEmpty(postId)) {
            ToastUtils.showToast("数据传输异常，请稍后再试");
            finish();
        } else {
            dataList = new ArrayList<>();
            // Binding before loadPostDetail lets the callbacks add rows and headers to an adapter
            // that is already attached to the list.
            adapter.bindToRecyclerView(recyclerView);
            loadPostDetail();
            // headerView, videoPlayer and homeKeyWatcher exist once the intent's keyType or the
            // server's type is "2". Every later video-only call checks postType for "2".
            if (TextUtils.equals("2", postType)) {
                initVideoViews();
            }
        }
    }

    /**
     * Inflates the player header and starts the home key watcher. The header is added to the
     * adapter only later, when the post's media URL is known.
     */
    private void initVideoViews() {
        headerView = getLayoutInflater().inflate(R.layout.item_post_detail_header, null, false);
        videoPlayer = headerView.findViewById(R.id.player_video_post_detail);
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                homePressed = true;
            }
        });
        // The flag is cleared on each start so a home press from an earlier stay cannot leak into
        // the next onStop.
        homePressed = false;
        homeKeyWatcher.startWatch();
    }

    @Override
    protected void onRestart() {
        // Only video posts have a watcher, so the branch guards against touching a null
        // homeKeyWatcher. Watching restarts and the flag resets before the suspended player is
        // resumed.
        if (TextUtils.equals("2", postType)) {
            homeKeyWatcher.startWatch();
            homePressed = false;
            super.onRestart();
            NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
        } else {
            super.onRestart();
        }
    }

    @Override
    protected void onStop() {
        // A home press keeps the player suspended so onRestart can resume it; any other stop
        // releases it.
        if (TextUtils.equals("2", postType)) {
            if (homePressed) {
                NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
            } else {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            super.onStop();
            if (!homePressed) {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
        } else {
            super.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The watcher exists only when a video post created it in initVideoViews.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals("2", postType)) {
            // When the player manager reports that it handled the back press, the activity stays
            // open.
            if (NiceVideoPlayerManager.instance().onBackPressd()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        commentLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        publishCommentView.setOnClickListener(this);
        // Sub-comment deletes arrive through the adapter's own listener, carrying both the comment
        // row and the index inside its sub list.
        adapter.setActionListener(new ImagePostDetailAdapter.PostActionListener() {
            @Override
            public void onSubCommentAction(int commentPosition, int subCommentPosition, String subCommentId) {
                ImagePostDetailActivity.this.commentPosition = commentPosition;
                ImagePostDetailActivity.this.subCommentPosition = subCommentPosition;
                ImagePostDetailActivity.this.deleteTargetId = subCommentId;
                showDeleteCommentDialog();
            }

            @Override
            public void onAvatarClick(String userId) {
                openUserHomepage(userId);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is an index into adapter.getData(), not an adapter position; that is
                // why every later notify call adds getHeaderLayoutCount().
                switch (view.getId()) {
                    //评论点赞
                    case R.id.thumb_comment_linear:
                        toggleThumbComment(position);
                        break;
                    //查看更多评论
                    case R.id.tv_watch_more_comment:
                        // Fetches the full sub-comment list for this row and replaces the partial
                        // one shown.
                        loadSubComments(position, ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getId());
                        break;
                    //回复
                    case R.id.reply_comment:
                        // Stores the target comment for a reply. publishComment reads
                        // replyCommentId, replyUserId and replyPosition when the request succeeds.
                        replyNickName = ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getNickName();
                        replyUserId = ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getBusUserId();
                        replyCommentId = ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getId();
                        replyType = 2;
                        replyPosition = position;
                        showCommentPopup();
                        break;
                    //分享
                    case R.id.share_post_linear:
                        sharePost();
                        break;
                    //关注
                    case R.id.follow_status_post_detail:
                        // Following requires a token; without one the user is sent to registration
                        // instead.
                        if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                            ToastUtils.showToast("请先登录");
                            startActivity(new Intent(ImagePostDetailActivity.this, RegisterActivity.class));
                        } else {
                            // A status of "1" means already followed, so the click sends action 2
                            // (unfollow); any other value sends action 1 (follow).
                            if (TextUtils.equals("1", ImagePostDetailActivity.this.adapter.getData().get(position).getFollowStatus())) {
                                toggleFollow(authorUserId, 2, position);
                            } else {
                                toggleFollow(authorUserId, 1, position);
                            }
                        }
                        break;
                    //跳转用户个人详情
                    case R.id.avatar_image_post_detail:
                        openUserHomepage(authorUserId);
                        break;
                    //跳转用户个人详情
                    case R.id.avatar_comment:
                        openUserHomepage(ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getBusUserId());
                        break;
                    //文章点赞
                    case R.id.toggle_favorite_post_detail:
                        // The current like state decides whether toggleThumbPost cancels or adds
                        // the like.
                        toggleThumbPost(ImagePostDetailActivity.this.adapter.getData().get(position).getDataBean().getIsThumb());
                        break;
                    //删除评论
                    case R.id.img_delete_comment:
                        // -1 in subCommentPosition marks this as a whole first-level comment
                        // delete for deleteComment.
                        commentPosition = position;
                        subCommentPosition = -1;
                        deleteTargetId = ImagePostDetailActivity.this.adapter.getData().get(position).getListBean().getId();
                        showDeleteCommentDialog();
                        break;
                    //删除帖子
                    case R.id.img_delete_post_image:
                        showDeletePostDialog();
                        break;
                }
            }
        });
    }

    private void showDeletePostDialog() {
        // Built with type 2. onSure treats type 2 as the post-delete confirmation.
        Material2Dialog.newInstance(new DialogConfig()
                .setContent("确认删除帖子?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setType(2)
                .setSureBtnColor("#E97B18")).show(getSupportFragmentManager(), "delete_post_dialog");
    }

    /**
     * On success the post no longer exists, so the screen closes. Errors are passed to an empty
     * callback, so the dialog simply closes and nothing changes.
     */
    private void deletePost() {
        RingPostApi.getInstance().deleteRingPost(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson data) {
                ToastUtils.showToast("删除成功");
                finish();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Looks up the user first because the target screen depends on the account type returned by
     * the server.
     */
    private void openUserHomepage(String userId) {
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(UserDataJson data) {
                Intent intent;
                // userType "0" opens the personal homepage; any other value opens the manager
                // homepage. Both receive the id under "keyId".
                if (TextUtils.equals("0", data.getData().getUserType())) {
                    intent = new Intent(ImagePostDetailActivity.this, PersonalHomepageActivity.class);
                } else {
                    intent = new Intent(ImagePostDetailActivity.this, ManagerHomePageActivity.class);
                }
                intent.putExtra("keyId", data.getData().getId());
                startActivity(intent);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Sets no type, unlike the post dialog; onSure sends every type other than 2 to deleteComment.
     */
    private void showDeleteCommentDialog() {
        Material2Dialog.newInstance(new DialogConfig()
                .setContent("确认删除评论?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18")).show(getSupportFragmentManager(), "exit_login");
    }

    @Override
    public void onSure(int type, String params) {
        // Type 2 comes only from showDeletePostDialog.
        if (type == 2) {
            deletePost();
        } else {
            deleteComment();
        }
    }

    private void deleteComment() {
        showLoadingDialog("删除中");
        RingPostApi.getInstance().deleteComment(deleteTargetId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson data) {
                // Relies on commentPosition, subCommentPosition and deleteTargetId still holding
                // the values stored when the dialog opened.
                if (subCommentPosition == -1) {
                    ImagePostDetailActivity.this.adapter.getData().remove(commentPosition);
                    // A first-level comment is its own row, so the row is removed. The data index
                    // plus the header count gives the adapter position.
                    ImagePostDetailActivity.this.adapter.notifyItemRemoved(commentPosition + ImagePostDetailActivity.this.adapter.getHeaderLayoutCount());
                } else {
                    // A sub-comment is part of its parent's row, so it is removed from that list
                    // and the parent row is redrawn.
                    ImagePostDetailActivity.this.adapter.getData().get(commentPosition).getListBean().getSubListBeans().remove(subCommentPosition);
                    ImagePostDetailActivity.this.adapter.notifyItemChanged(commentPosition + ImagePostDetailActivity.this.adapter.getHeaderLayoutCount());
                }
                // Clears the selection so a later dialog cannot act on a stale target.
                commentPosition = -1;
                subCommentPosition = -1;
                deleteTargetId = "";
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onCancel(int type) {
        // Dismissing the dialog drops the stored target, matching the reset after a successful
        // delete.
        commentPosition = -1;
        subCommentPosition = -1;
        deleteTargetId = "";
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_comment_image_post:
                // Replying to the post itself: the reply target is the author and there is no
                // parent comment id.
                replyType = 1;
                replyUserId = authorUserId;//回复帖子 replyUserId 为帖子发布者id
                replyCommentId = "";
                showCommentPopup();
                break;
            case R.id.tv_submit_comment:
                // Blank or whitespace-only text is rejected with a toast and the popup stays open.
                if (commentEditText.getEditableText() != null && !TextUtils.isEmpty(commentEditText.getEditableText().toString().trim())) {
                    publishComment(commentEditText.getEditableText().toString().trim());
                    // The text is read and passed before dismissing, because the dismiss listener
                    // clears the edit text.
                    commentPopup.dismiss();
                } else {
                    ToastUtils.showToast("请输入评论");
                }
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    /**
     * Fills in post-level fields, builds the fixed rows and then starts the first comment page. A
     * failure shows the error and closes the screen.
     */
    private void loadPostDetail() {
        showLoadingDialog();
        HomeApi.getInstance().getPostDetail(postId, new TwoValueListener<PostDetailDetailJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(PostDetailDetailJson data) {
                // The server's ringId may not be a string, so String.valueOf is used; the result
                // is later used for likes and EventBus events.
                ringId = String.valueOf(data.getData().getRingId());
                authorUserId = data.getData().getBusUserId();
                adapter.setPostId(ringId);
                adapter.setUserId(postId);
                userType = data.getData().getUserType();
                postContent = data.getData().getPostsContent();
                // Overwrites the intent's type. From here on, lifecycle, back-press and share
                // branches follow the server value.
                postType = data.getData().getType();
                // Covers an intent that did not say "2": the player header and watcher are created
                // once the server reports a video post. The null check prevents a second creation
                // when initData already made them.
                if (TextUtils.equals("2", postType) && headerView == null) {
                    initVideoViews();
                }
                // Clears rows from any earlier load before the new rows are appended.
                if (!ListUtils.isEmpty(dataList)) {
                    dataList.clear();
                }
                //Type 1图文 2视频
                if (!TextUtils.isEmpty(data.getData().getPicUrls())) {
                    // picUrls is a JSON array string parsed with fastjson; an empty string or
                    // empty array adds no picture row and no video header.
                    List<String> pictures = JSONArray.parseArray(data.getData().getPicUrls(), String.class);
                    if (!ListUtils.isEmpty(pictures)) {
                        if (TextUtils.equals("1", postType)) {
                            // The first picture becomes the share cover, loaded asynchronously
                            // into thumbBitmap.
                            firstPicUrl = pictures.get(0);
                            com.cjt2325.cameralibrary.util.LogUtil.debug("network--image", firstPicUrl);
                            loadCoverBitmap();
                            hasPicture = true;
                            PostDetailData postDetailData = new PostDetailData();
                            postDetailData.setAdapterType(1);
                            postDetailData.setPicUrls(pictures);
                            dataList.add(postDetailData);
                        } else {
                            // For a video post the first URL is both the cover image in the
                            // controller and the player source. Adding the header here shifts
                            // every adapter position by one.
                            adapter.addHeaderView(headerView);
                            TxVideoPlayerController controller = new TxVideoPlayerController(ImagePostDetailActivity.this);
                            controller.setTitle("");
                            ImageLoader.loadImage(ImagePostDetailActivity.this, controller.imageView(), pictures.get(0));
                            videoPlayer.setController(controller);
                            videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
                            videoPlayer.setUp(pictures.get(0), null);
                        }
                    }
                }
                //用户信息
                PostDetailData postDetailData = new PostDetailData();
                // Author row (type 2); the follow click handler reads and updates its follow
                // status at this row's position.
                postDetailData.setAdapterType(2);
                postDetailData.setHeadUrl(data.getData().getHeadUrl());
                postDetailData.setNickName(data.getData().getNickName());
                postDetailData.setTitle(StringUtils.nullToEmpty(data.getData().getPostsTitle()));
                postDetailData.setAddress(data.getData().getCityName());
                // isFavorite supplies the follow state, where "1" means followed.
                postDetailData.setFollowStatus(data.getData().getIsFavorite());
                postDetailData.setIsUser(data.getData().getIsUser());
                postDetailData.setDate(data.getData().getPostsTime());
                postDetailData.setUserType(data.getData().getUserType());
                dataList.add(postDetailData);
                //操作图标
                PostDetailData actionData = new PostDetailData();
                // Action row (type 3) carries the whole data bean, so toggleThumbPost can edit
                // isThumb on it directly.
                actionData.setAdapterType(3);
                actionData.setDataBean(data.getData());
                dataList.add(actionData);
                PostDetailData tailData = new PostDetailData();
                // Tail row (type 4) carries no data; new top-level comments are inserted right
                // after it.
                tailData.setAdapterType(4);
                dataList.add(tailData);
                adapter.addData(dataList);
                // After the clear, dataList holds only the fixed rows, so its size is the index
                // just past them, for example 4 with a picture row.
                insertPosition = ListUtils.size(dataList);
                // Comments are requested only after the fixed rows are in the adapter, so the
                // pages append below them.
                loadFirstLevelComments();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                finish();
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * isThumb "1" means liked, so the request cancels the like; anything else adds one. Both
     * branches flip the same field on the action row.
     */
    private void toggleThumbPost(String isThumb) {
        if (TextUtils.equals("1", isThumb)) {
            RingPostApi.getInstance().cancelRingPostLike(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                @Override
                public void onFirstValue(BaseJson data) {
                    // With a picture row the data is [pictures, author, actions, tail], so the
                    // action row is index 2 and there is no header. Without one it is [author,
                    // actions, tail] below the video header, so the index is 1 and the header
                    // count is added.
                    if (hasPicture) {
                        adapter.getData().get(2).getDataBean().setIsThumb("0");
                        adapter.notifyItemChanged(2);
                    } else {
                        adapter.getData().get(1).getDataBean().setIsThumb("0");
                        adapter.notifyItemChanged(1 + adapter.getHeaderLayoutCount());
                    }
                    // Posts the post id, new state and ring id, so any subscriber elsewhere can
                    // update its copy of this post.
                    EventBus.getDefault().post(new ToggleThumbEvent(postId, "0", ringId));
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {

                }

                @Override
                public void onReset() {

                }
            });
        } else {
            RingPostApi.getInstance().likeRingPost(ringId, postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson data) {
                    if (hasPicture) {
                        adapter.getData().get(2).getDataBean().setIsThumb("1");
                        adapter.notifyItemChanged(2);
                    } else {
                        adapter.getData().get(1).getDataBean().setIsThumb("1");
                        adapter.notifyItemChanged(1 + adapter.getHeaderLayoutCount());
                    }
                    EventBus.getDefault().post(new ToggleThumbEvent(postId, "1", ringId));
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {

                }

                @Override
                public void onReset() {

                }
            });
        }
    }

    /**
     * The state and id are read before the request; the callback writes back at the same captured
     * position.
     */
    private void toggleThumbComment(int position) {
        String commentThumb = adapter.getData().get(position).getListBean().getIsThumb();
        String commentId = adapter.getData().get(position).getListBean().getId();
        if (TextUtils.equals("1", commentThumb)) {
            RingPostApi.getInstance().cancelCommentLike(commentId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                @Override
                public void onFirstValue(BaseJson data) {
                    adapter.getData().get(position).getListBean().setIsThumb("0");
                    // The thumb count is lowered by one alongside the flag; for example 3 becomes
                    // 2 and the row is redrawn.
                    adapter.getData().get(position).getListBean().setCountCommentThumbs(DecimalUtils.subtractInt(adapter.getData().get(position).getListBean().getCountCommentThumbs(), 1));
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }

                @Override
                public void onReset() {

                }
            });
        } else {
            RingPostApi.getInstance().likeComment(commentId, ringId, postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                @Override
                public void onFirstValue(BaseJson data) {
                    adapter.getData().get(position).getListBean().setIsThumb("1");
                    // Adds one to the count, for example 3 becomes 4.
                    adapter.getData().get(position).getListBean().setCountCommentThumbs(DecimalUtils.addInt(adapter.getData().get(position).getListBean().getCountCommentThumbs(), 1));
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }

                @Override
                public void onReset() {

                }
            });
        }
    }

    private void loadFirstLevelComments() {
        RingPostApi.getInstance().queryFirstLevelComments(pageNum, postId, new TwoValueListener<FirstLevelCommentJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(FirstLevelCommentJson data) {
                // Each comment becomes a type 5 row appended after everything already in the
                // adapter, including earlier pages.
                if (!ListUtils.isEmpty(data.getData().getList())) {
                    List<PostDetailData> firstCommentList = new ArrayList<>();
                    for (PublishCommentJson.DataBean bean : data.getData().getList()) {
                        PostDetailData postData = new PostDetailData();
                        postData.setAdapterType(5);
                        postData.setListBean(bean);
                        firstCommentList.add(postData);
                    }
                    adapter.addData(firstCommentList);
                }
                // On the last page, loadMoreEnd(true) on the first page hides the footer entirely,
                // while later pages show the end-of-list footer.
                if (TextUtils.equals("true", data.getData().getIsLastPage())) {
                    if (pageNum != 1) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    adapter.loadMoreComplete();
                    // Load-more is registered only once the first page shows that more pages
                    // exist, so a single-page post never triggers paging.
                    if (!loadMoreListenerSet) {
                        initLoadMore();
                        loadMoreListenerSet = true;
                    }
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                // Undoes the increment from the load-more runnable so the retry asks for the same
                // page; page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onReset() {

            }
        });
    }

    private void loadSubComments(int position, String commentId) {
        RingPostApi.getInstance().querySubComments(commentId, postId, new TwoValueListener<SubCommentJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(SubCommentJson data) {
                if (!ListUtils.isEmpty(data.getData().getList())) {
                    // Replaces the row's sub-comments with the full list; an empty response leaves
                    // the row unchanged.
                    adapter.getData().get(position).getListBean().setSubListBeans(data.getData().getList());
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    private void showCommentPopup() {
        // The popup is built once and reused; only the hint and the stored reply fields change
        // between openings.
        if (commentPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.item_publish_comment, null, false);
            DpTextView commentTextView = view.findViewById(R.id.tv_submit_comment);
            commentEditText = view.findViewById(R.id.et_comment_content);
            commentTextView.setOnClickListener(this);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            commentPopup = new PopupWindow(view, -1, -2);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            // A background drawable is set so the outside-touch setting can dismiss the popup.
            commentPopup.setBackgroundDrawable(new ColorDrawable());
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//选择输入法的状态
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Each dismissal clears the draft and hides the keyboard, so every opening
                    // starts empty.
                    commentEditText.setText("");
                    hideSoftInput(commentEditText.getWindowToken());
                }
            });
        }
        // replyNickName is set only by a comment's reply button and cleared after a successful
        // reply, so an empty name leaves the current hint.
        if (!TextUtils.isEmpty(replyNickName)) {
            commentEditText.setHint("回复" + replyNickName);
        }
        commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Focus and the keyboard are requested 200 ms after showing, once the popup window is on
        // screen; toggleSoftInput then brings up the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentEditText.requestFocus();
                InputMethodManager im = (InputMethodManager) commentEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    private void publishComment(String content) {
        showLoadingDialog();
        RingPostApi.getInstance().publishComment(content, replyCommentId, replyUserId, postId, new TwoValueListener<PublishCommentJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(PublishCommentJson data) {
                // A reply to the post becomes a new type 5 row at insertPosition, so it appears
                // first in the comment list.
                if (replyType == 1) {
                    PostDetailData postDetailData = new PostDetailData();
                    postDetailData.setAdapterType(5);
                    postDetailData.setListBean(data.getData());
                    adapter.getData().add(insertPosition, postDetailData);
                    adapter.notifyItemRangeInserted(insertPosition + adapter.getHeaderLayoutCount(), 1);
                } else if (replyType == 2) {
                    // A reply to a comment raises the parent's comment count by one and adds the
                    // new item to its sub list, creating the list when it is empty.
                    PostDetailData postDetailData = (PostDetailData) adapter.getData().get(replyPosition);
                    postDetailData.getListBean().setCountComments(DecimalUtils.addInt(postDetailData.getListBean().getCountComments(), 1));
                    if (!ListUtils.isEmpty(postDetailData.getListBean().getSubListBeans())) {
                        postDetailData.getListBean().getSubListBeans().add(data.getData());
                    } else {
                        List<PublishCommentJson.DataBean> list = new ArrayList<>();
                        list.add(data.getData());
                        postDetailData.getListBean().setSubListBeans(list);
                    }
                    adapter.notifyItemChanged(replyPosition + adapter.getHeaderLayoutCount());
                    // Reply fields are cleared after a successful comment reply.
                    replyPosition = -1;
                    replyNickName = "";
                    replyUserId = "";
                    replyCommentId = "";
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    private void sharePost() {
        // Shares the post as a WeChat mini program card; without WeChat installed only a toast is
        // shown.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "www.app-site.example";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINI_PROGRAM_ID";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type "1" opens the photo page and anything else the video page. For example, post id
            // 42 gives "pages/circle-photo/index?id=42".
            if (TextUtils.equals("1", postType)) {
                builder.append("pages/circle-photo/index").append("?id=").append(postId);
            } else {
                builder.append("pages/circle-video/index").append("?id=").append(postId);
            }
            object.path = builder.toString();
            LogUtils.debugWithTag("path--", object.path);
            WXMediaMessage message = new WXMediaMessage(object);
            message.title = postContent;
            message.description = postContent;
            // Falls back to the app logo when the Glide cover has not arrived or the post has no
            // picture row.
            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144);
            }
            // The thumbnail passes through compressToLimit with 128 before it goes into the
            // message.
            message.thumbData = BitmapUtils.compressToLimit(thumbBitmap, 128);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            // WXSceneSession sends the card to a chat session rather than to moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = message;
            api.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }

    /**
     * action 1 follows and 2 unfollows; on success the author row's status is set to match and
     * redrawn.
     */
    private void toggleFollow(String userId, int action, int position) {
        UserApi.getInstance().favoriteOrUnfavoriteUser(userId, action, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson data) {
                if (action == 1) {
                    adapter.getData().get(position).setFollowStatus("1");
                } else if (action == 2) {
                    adapter.getData().get(position).setFollowStatus("0");
                }
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    private void initLoadMore() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 1500 ms after the adapter asks for it. pageNum is
                // incremented inside the runnable, just before the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadFirstLevelComments();
                    }
                }, 1500);
            }
        }, recyclerView);
    }

    /**
     * Loads the first picture as a center-cropped bitmap, used only as the share thumbnail.
     */
    private void loadCoverBitmap() {
        Glide.with(ImagePostDetailActivity.this)
                .asBitmap()
                .load(firstPicUrl)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Replaces thumbBitmap once Glide delivers the image; until then sharePost
                        // uses the logo.
                        thumbBitmap = resource;
                    }
                });
    }
}
