/*
 * Shows the home page of either a circle or a topic, chosen by the "keyType" intent extra, with a
 * block of info and a paged, pull-to-refresh list of posts in a RecommendCircleAdapter. initData
 * picks the mode, points the info view fields at a list header in topic mode, and starts the info
 * load and the first-page post load. initListener wires the clicks, the refresh and the load-more
 * callbacks, all of which go back into the same load methods through the shared page counter. Post
 * actions (like, follow, join, share, comment) call the APIs, patch the adapter's rows in place
 * and post EventBus events. Other instances of this screen apply those events only while they are
 * not in the foreground.
 */
package com.eltator.world.ui.activity.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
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
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.TopicApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.RecommendCircleAdapter;
import com.eltator.world.common.TopDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.CircleInfoJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.entity.tab.event.ToggleFollowUserEvent;
import com.eltator.world.entity.tab.event.ToggleThumbEvent;
import com.eltator.world.entity.tab.topic.TopicInfoJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.CommentListFragmentDialog;
import com.eltator.world.utils.ImageLoader;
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
 * The activity implements the toolbar, dialog and adapter media listener interfaces itself, so its
 * own methods below are the entry points for those callbacks rather than separate listener
 * objects.
 */
public class TopicCircleHomePageActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener,
        RecommendCircleAdapter.AdapterImageClickListener, RecommendCircleAdapter.SingleImageClickListener,
        RecommendCircleAdapter.VideoPlayClickListener {
    private AppCompatImageView backImage;
    private DpTextView titleText;
    /**
     * In topic mode, topicNameText, coverImage, creatorText, circleNumText and topicNumText are
     * reassigned to views inside the inflated list header, so later setText calls fill the header
     * instead of the app bar layout.
     */
    private DpTextView topicNameText;
    private RatioRoundImageView backgroundImage;

    private DpTextView creatorText;
    private DpTextView circleNumText;
    private DpTextView topicNumText;
    private DpTextView introductionText;
    private DpTextView followButton;
    private ConstraintLayout publishLayout;

    private RatioRoundImageView coverImage;

    private NavigationBarLayout navBar;
    private AppBarLayout appBarLayout;

    private RecommendCircleAdapter circleAdapter;
    private BaseRecyclerView recyclerView;
    private MSwipeRefreshLayout refreshLayout;
    /**
     * One-based page index shared by both post loaders. A refresh and a successful publish reset
     * it to 1, and load-more increments it before the request. showPosts and showEmptyState read
     * it to decide between replacing rows, appending rows, or ending load-more.
     */
    private int page = 1;
    /**
     * Id from the "keyId" extra: a circle id in mode 1 and a topic id in mode 2. It keys the info,
     * post, join and publish requests.
     */
    private String topicId;
    private String topicName;
    /**
     * Screen mode from "keyType": 1 is circle and 2 is topic. initData loads nothing for any other
     * value, while refresh and load-more treat every value other than 1 as topic.
     */
    private int type;
    /**
     * Join state of the shown circle, where "1" means joined. It starts empty, and toggleJoinRing
     * treats everything but "1" as not joined, so a tap before loadCircleInfo answers sends a join
     * (action 1).
     */
    private String joinStatus = "";
    /**
     * Adapter index of the row whose comment or follow control was last tapped. showCommentDialog,
     * toggleFollowUser and onSure read it instead of taking a position, so it has to be set before
     * they run.
     */
    private int selectedPosition;
    /**
     * Cover for the next WeChat share. shareWithCover sets it when Glide delivers the image,
     * shareMiniProgram fills it with the app logo if it is still null, and shareMiniProgram clears
     * it after use so a later share without a cover does not reuse an old image.
     */
    private Bitmap thumbBitmap;
    /**
     * Reusable text buffer for the header labels. Each label is built after builder.clear(), so
     * text from the previous label does not carry over.
     */
    private SpannableStringBuilder builder;
    /**
     * True between onResume and onPause. The EventBus handlers skip their updates while it is
     * true, because this screen has already patched its own rows when it posted the event.
     */
    private boolean resumed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_home_page;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_topic_homepage);
        titleText = findViewById(R.id.tv_title_topic_home_page);
        backImage = findViewById(R.id.img_back_topic_home_page);
        backgroundImage = findViewById(R.id.bg_home_page);
        coverImage = findViewById(R.id.img_topic_cover);
        topicNameText = findViewById(R.id.tv_topic_name);
        followButton = findViewById(R.id.follow_homepage);
        creatorText = findViewById(R.id.tv_topic_creator);
        circleNumText = findViewById(R.id.tv_circle_num);
        topicNumText = findViewById(R.id.tv_topic_num);
        publishLayout = findViewById(R.id.publish_home_page);
        introductionText = findViewById(R.id.tv_introduction);
        refreshLayout = findViewById(R.id.refresh_topic_homepage);
        // Sets the spinner's end position to 200 dp, converted to pixels for the screen density,
        // instead of the layout's default.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(this, 200));
        recyclerView = findViewById(R.id.rv_topic_home_page);
        appBarLayout = findViewById(R.id.appbar_topic_homepage);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        recyclerView.addItemDecoration(new TopDecoration(this, 10));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 1 - 圈子 2 - 话题
        type = getIntentInt("keyType", 0);
        // The id and name come from the same extras that the row clicks below put when they open
        // another instance of this screen.
        topicId = getIntentString("keyId");
        topicName = getIntentString("keyName");
        // The adapter is created before the id check. Its third argument is false only in circle
        // mode.
        circleAdapter = new RecommendCircleAdapter(this, null, type != 1);

        // Without an id no request can be built, so the screen shows an error toast and finishes.
        // The return keeps the adapter unbound and starts no load.
        if (TextUtils.isEmpty(topicId)) {
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
            return;
        }

        builder = new SpannableStringBuilder();
        // The adapter is bound to the list before any data arrives. The empty view attached here
        // is made visible later by showEmptyState, and only when the first page comes back empty.
        circleAdapter.bindToRecyclerView(recyclerView);
        circleAdapter.showEmptyView(getLayoutInflater(), recyclerView);

        // Layout params of the app-bar cover. They are changed only in circle mode, because topic
        // mode replaces coverImage with the header's image.
        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();

        if (type == 1) { // 圈子
            // Only circle mode resets the decor view flags. The call sets LAYOUT_STABLE alone,
            // which replaces any other system UI flags set earlier.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            titleText.setText("圈子主页");
            followButton.setVisibility(View.VISIBLE);

            // Info and the first page of posts are requested one after the other without waiting.
            // Each callback fills its own views independently.
            loadCircleInfo();
            loadCirclePosts();

            imageParams.bottomMargin = ScreenUtils.dpToPx(this, 65);
            coverImage.setLayoutParams(imageParams);
        } else if (type == 2) { // 话题
            // Topic mode puts the info into a list header that scrolls with the posts instead of
            // into the collapsing app bar, which is hidden below.
            View headerView = getLayoutInflater().inflate(R.layout.item_topic_header, recyclerView, false);

            coverImage = headerView.findViewById(R.id.img_topic_cover);
            topicNameText = headerView.findViewById(R.id.topic_name_homepage);
            creatorText = headerView.findViewById(R.id.tv_topic_creator);
            circleNumText = headerView.findViewById(R.id.tv_circle_num);
            topicNumText = headerView.findViewById(R.id.tv_topic_num);

            navBar.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.GONE);

            // The topic name from the intent is shown between hashes, so "travel" becomes
            // "#travel#". builder is still empty at this point because nothing has used it yet.
            builder.append("#").append(topicName).append("#");
            topicNameText.setText(builder);

            circleAdapter.setHeaderView(headerView);

            Glide.with(this).load(R.mipmap.icon_topic).centerCrop().into(coverImage);
            // There is no separate count line for topics, and loadTopicInfo writes the post count
            // into circleNumText instead.
            topicNumText.setVisibility(View.GONE);

            loadTopicInfo();
            loadTopicPosts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        // This registration is paired with the unregister in onDestroy. The three @Subscribe
        // handlers below receive events from this point on.
        EventBus.getDefault().register(this);
        circleAdapter.setVideoPlayClickListener(this);
        circleAdapter.setSingleImageClickListener(this);
        circleAdapter.setAdapterImageClickListener(this);
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0). Once the
        // bar collapses, the offset goes negative and refresh is disabled.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                refreshLayout.setEnabled(verticalOffset >= 0);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so showPosts replaces the list through
                // setNewData instead of appending.
                page = 1;

                if (type == 1) {
                    loadCirclePosts();
                } else {
                    loadTopicPosts();
                }
            }
        });

        circleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 1500 ms before bumping the page and requesting it. The counter
                // changes only when the request is actually sent, so page 1 becomes 2 and the
                // loader asks for page 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;

                        if (type == 1) {
                            loadCirclePosts();
                        } else {
                            loadTopicPosts();
                        }
                    }
                }, 1500);
            }
        }, recyclerView);

        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;

                // Post type "1" opens the picture detail screen. Every other type, including null,
                // opens the video detail screen.
                if (TextUtils.equals("1", circleAdapter.getData().get(position).getType())) {
                    intent = new Intent(TopicCircleHomePageActivity.this, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(TopicCircleHomePageActivity.this, VideoPostDetailActivity.class);
                }

                intent.putExtra("keyId", circleAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;

                switch (view.getId()) {
                    case R.id.avatar_post_social_circle:
                        openUserHomepage(circleAdapter.getData().get(position).getBusUserId());
                        break;
                    case R.id.item_comment_social_circle:
                        // Stored because showCommentDialog reads the row through selectedPosition.
                        selectedPosition = position;
                        showCommentDialog();
                        break;
                    case R.id.item_share_social_circle:
                        // Sharing depends on post type. Type "2" shares at once with the logo as
                        // cover. Type "1" parses picUrls as a JSON array of strings after removing
                        // newlines; if the array has entries, the first one is downloaded as the
                        // cover before sharing. Any other type shares nothing.
                        if (TextUtils.equals("2", circleAdapter.getData().get(position).getType())) {
                            shareMiniProgram(String.valueOf(circleAdapter.getData().get(position).getId()),
                                    circleAdapter.getData().get(position).getPostsContent(), 2);
                        } else if (TextUtils.equals("1", circleAdapter.getData().get(position).getType())) {
                            List<String> coverList = JSONArray.parseArray(circleAdapter.getData().get(position)
                                    .getPicUrls().replace("\n", ""), String.class);

                            if (ListUtils.isEmpty(coverList)) {
                                shareMiniProgram(String.valueOf(circleAdapter.getData().get(position).getId()),
                                        circleAdapter.getData().get(position).getPostsContent(), 1);
                            } else {
                                shareWithCover(coverList.get(0), String.valueOf(
                                        circleAdapter.getData().get(position).getId()), circleAdapter.getData()
                                        .get(position).getPostsContent());
                            }
                        }
                        break;
                    case R.id.item_thumbs_up_social_circle:
                        // Passes the row's current isThumb value so that toggleThumb can choose
                        // between liking and unliking.
                        toggleThumb(circleAdapter.getData().get(position).getRingId(), circleAdapter.getData().get(position).getId(),
                                circleAdapter.getData().get(position).getIsThumb(), position);
                        break;
                    case R.id.social_circle_linear:
                        // Only topic mode reacts here, opening the row's circle as a circle-mode
                        // instance of this screen. In circle mode the tap is ignored.
                        if (type == 2) {
                            intent = new Intent(TopicCircleHomePageActivity.this, TopicCircleHomePageActivity.class);
                            intent.putExtra("keyId", circleAdapter.getData().get(position).getRingId());
                            intent.putExtra("keyName", circleAdapter.getData().get(position).getTitle());
                            intent.putExtra("keyType", 1);
                            startActivity(intent);
                        }
                        break;
                    case R.id.topic_recommend_circle:
                        // Opens the row's label as a topic-mode instance, with the label id and
                        // name in the same extras that initData reads.
                        intent = new Intent(TopicCircleHomePageActivity.this, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyId", circleAdapter.getData().get(position).getLabelId());
                        intent.putExtra("keyName", circleAdapter.getData().get(position).getLabelName());
                        intent.putExtra("keyType", 2);
                        startActivity(intent);
                        break;
                    case R.id.tv_circle_action_recommend:
                        // Only an explicit "0" triggers a join. Any other value, including null,
                        // opens the circle page instead.
                        if (TextUtils.equals("0", circleAdapter.getData().get(position).getIsJoinRing())) {
                            joinCircle(circleAdapter.getData().get(position).getRingId(), position);
                        } else {
                            intent = new Intent(TopicCircleHomePageActivity.this, TopicCircleHomePageActivity.class);
                            intent.putExtra("keyId", circleAdapter.getData().get(position).getRingId());
                            intent.putExtra("keyName", circleAdapter.getData().get(position).getTitle());
                            intent.putExtra("keyType", 1);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_follow_social_circle:
                        // selectedPosition is stored before the dialog or request, because
                        // toggleFollowUser and onSure read it later rather than taking a
                        // position.
                        selectedPosition = position;
                        // An author already followed ("1") needs confirmation before unfollowing;
                        // otherwise the follow request is sent at once.
                        if (TextUtils.equals("1", circleAdapter.getData().get(selectedPosition).getIsFavorite())) {
                            showUnfollowConfirm();
                        } else {
                            toggleFollowUser(1); // 关注用户
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        navBar.setOnNavigationBarClickListener(this);
    }

    // 打开用户主页
    private void openUserHomepage(String userId) {
        // The user record is fetched first because the target screen depends on userType. "0"
        // opens the personal homepage and any other value opens the manager homepage, each given
        // the id from the response.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson userDataJson) {
                onUserLoaded(userDataJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            public void onUserLoaded(UserDataJson userDataJson) {
                Intent intent;

                if (TextUtils.equals("0", userDataJson.getData().getUserType())) {
                    intent = new Intent(TopicCircleHomePageActivity.this, PersonalHomepageActivity.class);
                } else {
                    intent = new Intent(TopicCircleHomePageActivity.this, ManagerHomePageActivity.class);
                }

                intent.putExtra("keyId", userDataJson.getData().getId());
                startActivity(intent);
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    // 显示评论对话框
    private void showCommentDialog() {
        // Opens the comment list for the row at selectedPosition, passing its post id, ring id and
        // author id.
        CommentListFragmentDialog.newInstance(circleAdapter.getData().get(selectedPosition).getId(),
                circleAdapter.getData().get(selectedPosition).getRingId(),
                circleAdapter.getData().get(selectedPosition).getBusUserId())
                .show(getSupportFragmentManager(), "comment_list_dialog");
    }

    // 分享有主图的帖子
    private void shareWithCover(String cover, String postId, String title) {
        // The cover is downloaded as a center-cropped bitmap, and sharing happens only in
        // onResourceReady. If the image never loads, nothing is shared.
        Glide.with(this).asBitmap().load(cover).centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                thumbBitmap = resource;
                shareMiniProgram(postId, title, 1);
            }
        });
    }

    // 分享小程序
    private void shareMiniProgram(String postId, String title, int type) {
        // A new WeChat API handle is created for each share. If WeChat is not installed, only a
        // toast is shown.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(TopicCircleHomePageActivity.this, "YOUR_WECHAT_APP_ID");

        if (wxapi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "www.miniapp.example"; // 兼容低版本的网页链接
            miniProgramObject.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            SpannableStringBuilder path = new SpannableStringBuilder();

            // The type parameter shadows the activity's field. A value of 1 selects the picture
            // page path and any other value selects the video page, so post 42 of type 1 gives
            // "pages/circle-photo/index?id=42".
            if (type == 1) {
                path.append("pages/circle-photo/index").append("?").append("id=").append(postId);
            } else {
                path.append("pages/circle-video/index").append("?").append("id=").append(postId);
            }

            miniProgramObject.path = path.toString();
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);

            // The post text serves as both the title and the description of the shared card.
            msg.title = title;
            msg.description = title;

            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144);
            }

            // 小程序消息封面图片，小于128k
            msg.thumbData = BitmapUtils.compressToLimit(thumbBitmap, 128);
            // Cleared right after compression, so the next share starts from null.
            thumbBitmap = null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            // WXSceneSession sends the card to a chat rather than to the moments feed or to
            // favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            wxapi.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }

    // 显示取消关注确认
    private void showUnfollowConfirm() {
        DialogConfig config = new DialogConfig()
                .setContent("确认不再关注")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18");

        Material2Dialog.newInstance(config).show(getSupportFragmentManager(), "exit_login");
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onSure(int type, String params) {
        // Unfollows (status 2) the author of the row at selectedPosition and ignores both type and
        // params. selectedPosition must therefore still point at the row that was tapped before
        // the dialog opened.
        toggleFollowUser(2);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void widgetClick(View view) {
        // Handles the views registered with setOnClickListener(this) in initListener.
        if (view.getId() == R.id.img_back_topic_home_page) {
            finish();
        } else if (view.getId() == R.id.follow_homepage) {
            // The follow button joins or leaves the shown circle. It is made visible only in
            // circle mode.
            toggleJoinRing();
        } else if (view.getId() == R.id.publish_home_page) {
            Intent intent = new Intent(this, PublishPostActivity.class);

            intent.putExtra("keyType", type);
            intent.putExtra("keyId", topicId);
            intent.putExtra("keyName", topicName);
            // Request code 1 is matched in onActivityResult, which reloads page 1 when the publish
            // screen returns RESULT_OK.
            startActivityForResult(intent, 1);
        }
    }

    // 加载圈子信息
    private void loadCircleInfo() {
        CircleApi.getInstance().queryCircleInfo(topicId, new TwoValueListener<CircleInfoJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(CircleInfoJson circleInfoJson) {
                showCircleInfo(circleInfoJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            // 显示圈子信息
            public void showCircleInfo(CircleInfoJson circleInfoJson) {
                // The background field holds a JSON array of URLs, and only the first one is
                // shown. An empty field or an empty array leaves the current background as it is.
                if (!TextUtils.isEmpty(circleInfoJson.getData().getBackgroundPic())) {
                    List<String> backgrounds = JSONArray.parseArray(circleInfoJson.getData().getBackgroundPic(), String.class);

                    if (!ListUtils.isEmpty(backgrounds)) {
                        ImageLoader.loadImage(TopicCircleHomePageActivity.this, backgroundImage, backgrounds.get(0));
                    }
                }

                String circleCover = circleInfoJson.getData().getMainPic();

                // The main picture may arrive as a one-element JSON array. Cutting two characters
                // from each end removes the bracket and the quote, so ["a.jpg"] becomes a.jpg,
                // while a plain URL is used as it is.
                if (circleCover.contains("[")) {
                    circleCover = circleCover.substring(2, circleCover.length() - 2);
                }

                ImageLoader.loadImage(TopicCircleHomePageActivity.this, coverImage, circleCover);
                topicNameText.setText(circleInfoJson.getData().getTitle());
                builder.clear();
                // Missing values become a dash for the creator and zero for the counts, through
                // the StringUtils helpers.
                builder.append("创建人：").append(StringUtils.nullToDash(circleInfoJson.getData().getNickName()));
                creatorText.setText(builder);
                builder.clear();
                builder.append("圈内人：").append(StringUtils.nullToZero(circleInfoJson.getData().getCountJoinUsers()));
                circleNumText.setText(builder);
                builder.clear();
                builder.append("相关帖文：").append(StringUtils.nullToZero(circleInfoJson.getData().getCountPosts()));
                topicNumText.setText(builder);
                introductionText.setText(circleInfoJson.getData().getThemeContent());
                // Stored so that toggleJoinRing knows whether the next tap joins or leaves.
                joinStatus = circleInfoJson.getData().getIsJoinRing(); // 获取加入状态

                // Joined ("1") shows the selected "exit" state, and any other value shows "join".
                if (TextUtils.equals("1", circleInfoJson.getData().getIsJoinRing())) {
                    followButton.setSelected(true);
                    followButton.setText(getString(R.string.text_exit_circle));
                } else {
                    followButton.setSelected(false);
                    followButton.setText(getString(R.string.text_join));
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    // 加载圈子帖文
    private void loadCirclePosts() {
        // The blocking dialog is shown only when the swipe spinner is not already running. onReset
        // below hides whichever of the two this load started.
        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }

        CircleApi.getInstance().queryRingPosts(topicId, page, new TwoValueListener<HomePageCircleJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HomePageCircleJson homePageCircleJson) {
                showPosts(homePageCircleJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }

            public void showPosts(HomePageCircleJson homePageCircleJson) {
                if (!ListUtils.isEmpty(homePageCircleJson.getData().getList())) {
                    // Page 1 replaces the rows and later pages append them. If isLastPage is
                    // "true", further load-more stops; otherwise the footer is reset for the next
                    // request.
                    if (page == 1) {
                        circleAdapter.setNewData(homePageCircleJson.getData().getList());
                    } else {
                        circleAdapter.addData(homePageCircleJson.getData().getList());
                    }

                    if (TextUtils.equals("true", homePageCircleJson.getData().getIsLastPage())) {
                        circleAdapter.loadMoreEnd();
                    } else {
                        circleAdapter.loadMoreComplete();
                    }
                } else {
                    // An empty list goes to showEmptyState, which shows the empty view on page 1
                    // and ends load-more on later pages.
                    showEmptyState();
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                // A failed request is handled like an empty page. A failed first load shows the
                // empty view, and a failed later page stops load-more.
                showEmptyState();
            }
        });
    }

    // 显示空视图
    private void showEmptyState() {
        // Only the first page shows the empty view. If page 3 comes back empty, the list is
        // treated as complete and load-more is ended instead.
        if (page == 1) {
            circleAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            circleAdapter.loadMoreEnd();
        }
    }

    // 加载话题信息
    private void loadTopicInfo() {
        TopicApi.getInstance().getTopicInfo(topicId, new TwoValueListener<TopicInfoJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TopicInfoJson topicInfoJson) {
                showTopicInfo(topicInfoJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            public void showTopicInfo(TopicInfoJson topicInfoJson) {
                builder.clear();
                // Topic mode has no member count, so the post count is written into circleNumText.
                builder.append("创建人：").append(topicInfoJson.getData().getCreateByName());
                creatorText.setText(builder);
                builder.clear();
                builder.append("相关帖文：").append(StringUtils.nullToZero(topicInfoJson.getData().getCountPosts()));
                circleNumText.setText(builder);
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    // 加载话题帖文
    private void loadTopicPosts() {
        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }

        // Same flow as loadCirclePosts, with the page and indicator handling repeated, but the
        // posts come from the topic's square list.
        TopicApi.getInstance().getSquarePosts(topicId, page, new TwoValueListener<HomePageCircleJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HomePageCircleJson squareJson) {
                showPosts(squareJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }

            public void showPosts(HomePageCircleJson squareJson) {
                if (!ListUtils.isEmpty(squareJson.getData().getList())) {
                    if (page == 1) {
                        circleAdapter.setNewData(squareJson.getData().getList());
                    } else {
                        circleAdapter.addData(squareJson.getData().getList());
                    }

                    if (TextUtils.equals("true", squareJson.getData().getIsLastPage())) {
                        circleAdapter.loadMoreEnd();
                    } else {
                        circleAdapter.loadMoreComplete();
                    }
                } else {
                    showEmptyState();
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                showEmptyState();
            }
        });
    }

    // 加入/退出圈子
    private void toggleJoinRing() {
        // Sends action 2 (leave) when joinStatus is "1" and action 1 (join) otherwise.
        UserApi.getInstance().joinOrLeaveRing(topicId, TextUtils.equals("1", joinStatus) ? 2 : 1,
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        onJoinToggled(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> error) {
                        onError(error);
                    }

                    @Override
                    public void onReset() {

                    }

                    public void onJoinToggled(BaseJson baseJson) {
                        // The local state flips only after the server accepts, so joinStatus "1"
                        // becomes "0" and the button goes back to "join".
                        if (TextUtils.equals("1", joinStatus)) {
                            joinStatus = "0";
                            followButton.setSelected(false);
                            followButton.setText(getString(R.string.text_join));
                        } else {
                            joinStatus = "1";
                            followButton.setSelected(true);
                            followButton.setText(getString(R.string.text_exit_circle));
                        }

                        // Other instances of this screen learn of the change through
                        // JoinRingEvent. This instance patches its own rows directly through
                        // updateJoinStatus.
                        EventBus.getDefault().post(new JoinRingEvent(topicId, TextUtils.equals("1", joinStatus)));
                        updateJoinStatus(topicId, joinStatus);
                    }

                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

    // 加入圈子
    private void joinCircle(String ringId, int position) {
        // Joins a circle shown in a row, always with action 1. On success the tapped row is marked
        // joined, and updateJoinStatus updates every other row of the same ring.
        showLoadingDialog();

        UserApi.getInstance().joinOrLeaveRing(ringId, 1, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                onJoinSuccess(baseJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void onJoinSuccess(BaseJson baseJson) {
                circleAdapter.getData().get(position).setIsJoinRing("1");
                circleAdapter.refreshNotifyItemChanged(position);
                updateJoinStatus(ringId, "1");
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    // 关注/取消关注用户
    private void toggleFollowUser(int followStatus) {
        // followStatus 1 follows and 2 unfollows the author of the row at selectedPosition.
        showLoadingDialog();

        UserApi.getInstance().favoriteOrUnfavoriteUser(circleAdapter.getData().get(selectedPosition).getBusUserId(),
                followStatus, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        onFollowToggled(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> error) {
                        onError(error);
                    }

                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                    }

                    public void onFollowToggled(BaseJson baseJson) {
                        // On success, every row by the same author is updated, not only the tapped
                        // one. ToggleFollowUserEvent lets other instances of this screen do the
                        // same.
                        if (followStatus == 1) {
                            circleAdapter.getData().get(selectedPosition).setIsFavorite("1");
                        } else if (followStatus == 2) {
                            circleAdapter.getData().get(selectedPosition).setIsFavorite("0");
                        }

                        circleAdapter.refreshNotifyItemChanged(selectedPosition);

                        updateFollowStatus(circleAdapter.getData().get(selectedPosition).getBusUserId(),
                                followStatus == 1 ? "1" : "0");
                        EventBus.getDefault().post(new ToggleFollowUserEvent(circleAdapter.getData().get(selectedPosition).getBusUserId(),
                                followStatus == 1 ? "1" : "0"));
                    }

                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

    // 点赞/取消点赞帖子
    private void toggleThumb(String ringId, String postId, String isThumb, int position) {
        // isThumb "1" means the post is already liked, so the tap unlikes it. The unlike call
        // needs only the post id, while the like call also takes the ring id.
        if (TextUtils.equals("1", isThumb)) {
            RingPostApi.getInstance().cancelRingPostLike(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson baseJson) {
                    onCancelSuccess(baseJson);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    onError(error);
                }

                @Override
                public void onReset() {

                }

                public void onCancelSuccess(BaseJson baseJson) {
                    circleAdapter.getData().get(position).setIsThumb("0");
                    // The count is adjusted locally by one instead of reloading the post, so "12"
                    // becomes "11".
                    String thumbCount = DecimalUtils.subtractInt(circleAdapter.getData().get(position).getCountThumbs(), 1);
                    circleAdapter.getData().get(position).setCountThumbs(thumbCount);
                    circleAdapter.refreshNotifyItemChanged(position);
                    EventBus.getDefault().post(new ToggleThumbEvent(postId, "0", ringId));
                }

                public void onError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }
            });
        } else {
            RingPostApi.getInstance().likeRingPost(ringId, postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson baseJson) {
                    onLikeSuccess(baseJson);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    onError(error);
                }

                @Override
                public void onReset() {

                }

                public void onLikeSuccess(BaseJson baseJson) {
                    circleAdapter.getData().get(position).setIsThumb("1");
                    String thumbCount = DecimalUtils.addInt(circleAdapter.getData().get(position).getCountThumbs(), 1);
                    circleAdapter.getData().get(position).setCountThumbs(thumbCount);
                    circleAdapter.refreshNotifyItemChanged(position);
                    // The event carries the ring id so that receivers match a row on both post and
                    // ring.
                    EventBus.getDefault().post(new ToggleThumbEvent(postId, "1", ringId));
                }

                public void onError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }
            });
        }
    }

    // 刷新用户关注状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleFollowUserEvent event) {
        // Applied only while in the background. When this activity posted the event itself, it had
        // already updated its rows; MAIN delivery from the main thread runs the handler at once,
        // while resumed is still true.
        if (!resumed) {
            updateFollowStatus(event.getUserId(), event.getFollowStatus());
        }
    }

    // 刷新加入状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinRingEvent event) {
        if (!resumed) {
            updateJoinStatus(event.getRingId(), event.isJoin() ? "1" : "0");
        }
    }

    // 刷新点赞状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleThumbEvent event) {
        if (!resumed) {
            int position = 0;
            String postId = event.getPostId();
            String thumbStatus = event.getThumbStatus();
            String ringId = event.getRingId();

            // position counts adapter data indices as the loop runs. The first row matching both
            // post id and ring id is updated and the handler returns, so any later matching row is
            // left unchanged.
            for (HomePageCircleJson.DataBean.ListBean bean : circleAdapter.getData()) {
                if (TextUtils.equals(postId, bean.getId()) && TextUtils.equals(ringId, bean.getRingId())) {
                    bean.setIsThumb(thumbStatus);

                    if (TextUtils.equals("1", thumbStatus)) {
                        // The count is kept as a string and changed with the decimal helpers, so
                        // "5" plus "1" gives the new like count.
                        bean.setCountThumbs(DecimalUtils.add(bean.getCountThumbs(), "1")); // 点赞数加1
                    } else {
                        bean.setCountThumbs(DecimalUtils.subtractTwoDecimals(bean.getCountThumbs(), "1")); // 点赞数减1
                    }

                    circleAdapter.refreshNotifyItemChanged(position);
                    return;
                }

                position++;
            }
        }
    }

    // 更新关注状态
    private void updateFollowStatus(String userId, String followStatus) {
        // Scans every row, but only rows whose adapterType is 1 are compared. Every match is
        // refreshed, since one author can have several posts in the list.
        for (int i = 0; i < ListUtils.size(circleAdapter.getData()); i++) {
            HomePageCircleJson.DataBean.ListBean bean = circleAdapter.getData().get(i);

            if (bean.getAdapterType() == 1) {
                if (TextUtils.equals(userId, bean.getBusUserId())) {
                    bean.setIsFavorite(followStatus);
                    circleAdapter.refreshNotifyItemChanged(i);
                }
            }
        }
    }

    // 更新加入状态
    private void updateJoinStatus(String ringId, String isJoin) {
        circleAdapter.notifyItemChanged(2);

        // Same scan as updateFollowStatus, but it matches rows on ring id and sets isJoinRing.
        for (int i = 0; i < ListUtils.size(circleAdapter.getData()); i++) {
            HomePageCircleJson.DataBean.ListBean bean = circleAdapter.getData().get(i);

            if (bean.getAdapterType() == 1) {
                if (TextUtils.equals(ringId, bean.getRingId())) {
                    bean.setIsJoinRing(isJoin);
                    circleAdapter.refreshNotifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the publish screen (request 1) reloads. Topic mode reloads
        // topic posts, and every other mode reloads circle posts.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;

            if (type == 2) {
                loadTopicPosts();
            } else {
                loadCirclePosts();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListener. Without it, EventBus would keep delivering
        // to, and holding, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 图片点击回调
    @Override
    public void onImageClick(List<String> urls, int position) {
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        // urls is copied into an ArrayList so that the Serializable overload of putExtra can carry
        // it. keyPos is the index of the tapped image.
        intent.putExtra("keyUrl", new ArrayList<>(urls));
        intent.putExtra("keyPos", position);
        startActivity(intent);
    }

    // 视频播放回调
    @Override
    public void onVideoPlay(String videoId) {
        Intent intent = new Intent(this, VideoPostDetailActivity.class);
        // The video id is passed as keyId, the same extra the row click uses to open a video post.
        intent.putExtra("keyId", videoId);
        startActivity(intent);
    }
}
