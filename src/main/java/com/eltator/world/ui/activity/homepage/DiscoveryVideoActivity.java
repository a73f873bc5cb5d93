/*
 * Shows one discovery video post. initData attaches a TextureView-backed VideoPlayer and reads the
 * "keyId" extra. loadDiscoveryDetail then fetches the post, fills the author, text, follow and
 * thumb state, and hands the video address to loadVideo. The detail callback writes busUserId,
 * isFavorite, isThumb, recommendTitle and recommendContent, and the click handlers read them
 * later, so comment, avatar, follow and share actions see null values if tapped before the detail
 * arrives. Follow and thumb requests change their flag and icon only after the server reports
 * success, and lifecycle callbacks pause, restart and release the player.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.LogUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.DiscoveryCommentActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.SpannableFoldTextView;
import com.eltator.world.ui.view.VideoLoadingProgressbar;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.eltator.world.utils.media.VideoPlayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Implements ToolbarListener so the navigation bar's back button closes the screen; its edit
 * callback does nothing.
 */
public class DiscoveryVideoActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private LinearLayout commentLinear;
    private LinearLayout wxLinear;
    private LinearLayout cityLinear;
    private DpTextView joinActivityText;
    private AppCompatImageView playSignImage;
    private View clickControlView;
    private VideoLoadingProgressbar loadingProgressBar;
    private FrameLayout videoContainer;
    private DpTextView nicknameText;
    private SpannableFoldTextView instructionText;
    private CircleImageView avatarImage;
    private AppCompatImageView followImage;
    private DpTextView locationText;
    private DpTextView titleText;
    private DpTextView timeText;
    private AppCompatImageView thumbImage;
    private LinearLayout thumbLinear;

    private TextureView textureView;
    private VideoPlayer videoPlayer;
    /**
     * Tracks whether this screen last asked the player to play; the play toggle flips it,
     * onCompletion and onResume set it, onPause clears it, and it is never read back from the
     * player itself.
     */
    private boolean isVideoPlaying = false;
    /**
     * Post id from the "keyId" extra, also passed to the comment screen, the thumb request and the
     * WeChat mini-program path.
     */
    private String videoId;
    private String busUserId;
    private String userType;
    private String recommendTitle;
    private String recommendContent;
    /**
     * Follow and thumb state kept as strings from the server; only the exact value "1" counts as
     * set, so null or any other value is treated as not set.
     */
    private String isFavorite;
    private String isThumb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_discovery_video;
    }

    @Override
    protected void initView() {
        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_discovery_detail_video);
        this.commentLinear = (LinearLayout) findViewById(R.id.comment_linear_video);
        this.wxLinear = (LinearLayout) findViewById(R.id.wx_linear_video);
        this.joinActivityText = (DpTextView) findViewById(R.id.tv_join_activity_video);
        this.playSignImage = (AppCompatImageView) findViewById(R.id.img_play_sign);
        this.loadingProgressBar = (VideoLoadingProgressbar) findViewById(R.id.video_progress_bar);
        this.clickControlView = findViewById(R.id.view_click_control);
        this.videoContainer = (FrameLayout) findViewById(R.id.frame_video_discovery_detail);
        this.nicknameText = (DpTextView) findViewById(R.id.tv_nickname_video_detail);
        this.instructionText = (SpannableFoldTextView) findViewById(R.id.tv_video_instruction);
        this.avatarImage = (CircleImageView) findViewById(R.id.avatar_video_detail);
        this.followImage = (AppCompatImageView) findViewById(R.id.tv_follow_video_post_detail);
        this.cityLinear = (LinearLayout) findViewById(R.id.city_linear_video_post);
        this.locationText = (DpTextView) findViewById(R.id.tv_publish_location);
        this.titleText = (DpTextView) findViewById(R.id.tv_video_title);
        this.timeText = (DpTextView) findViewById(R.id.tv_publish_time);
        this.thumbImage = (AppCompatImageView) findViewById(R.id.img_thumb_video_post);
        this.thumbLinear = (LinearLayout) findViewById(R.id.thumb_linear_video);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The TextureView is created in code and added to the container here; loadVideo later
        // re-adds it only if it has moved to another parent.
        textureView = new TextureView(this);
        videoPlayer = new VideoPlayer(this);
        videoPlayer.setTextureView(textureView);
        videoContainer.addView(textureView);
        //获取相关数据
        videoId = getIntentString("keyId");
        // A missing or empty id shows a toast and closes the screen, so no detail request is sent.
        if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showToast("数据传输异常，请稍后再试");
            finish();
        } else {
            //加载数据
            loadDiscoveryDetail();
        }
    }

    @Override
    protected void initListener() {
        this.navBar.setOnNavigationBarClickListener(this);
        this.commentLinear.setOnClickListener(this);
        this.wxLinear.setOnClickListener(this);
        this.joinActivityText.setOnClickListener(this);
        this.playSignImage.setOnClickListener(this);
        this.clickControlView.setOnClickListener(this);
        this.avatarImage.setOnClickListener(this);
        this.followImage.setOnClickListener(this);
        this.thumbLinear.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.wx_linear_video:
                shareToWeChat();
                break;
            case R.id.tv_join_activity_video:
                // Joining needs a login token; without one the user is sent to RegisterActivity,
                // and with one this branch does nothing further.
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            case R.id.view_click_control:
            case R.id.img_play_sign:
                // The overlay view and the play icon share this toggle: pausing shows the icon,
                // starting hides it, then the flag flips, e.g. false leads to start and becomes
                // true.
                if (isVideoPlaying) {
                    videoPlayer.pause();
                    playSignImage.setVisibility(View.VISIBLE);
                } else {
                    videoPlayer.start();
                    playSignImage.setVisibility(View.GONE);
                }
                isVideoPlaying = !isVideoPlaying;
                break;
            case R.id.comment_linear_video:
                Intent intentComment = new Intent(this, DiscoveryCommentActivity.class);
                // The comment screen gets the post id and the author id, and the author id stays
                // null until the detail callback sets busUserId.
                intentComment.putExtra("keyId", videoId);
                intentComment.putExtra("keyUserId", busUserId);
                startActivity(intentComment);
                break;
            case R.id.avatar_video_detail:
                openUserHomepage(busUserId);
                break;
            case R.id.tv_follow_video_post_detail:
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this, RegisterActivity.class));
                } else {
                    // A current value of "1" sends type 2 to unfollow; anything else, including
                    // null, sends type 1 to follow.
                    toggleFavorite(busUserId, TextUtils.equals("1", isFavorite) ? 2 : 1);
                }
                break;
            case R.id.thumb_linear_video:
                // The type "0" only reaches the add-thumb request; toggleThumb picks like or
                // cancel from isThumb.
                toggleThumb("0", videoId);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the author's profile and opens a homepage chosen by user type; a failed request
     * opens no screen.
     */
    private void openUserHomepage(String busUserId) {
        UserApi.getInstance().getUserInformation(busUserId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson bean) {
                handleUserData(bean);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {

            }

            public void handleError(Pair<Integer, String> pair) {

            }

            public void handleUserData(UserDataJson bean) {
                Intent intentUsers;
                // User type "0" opens PersonalHomepageActivity and any other value, including
                // null, opens ManagerHomePageActivity; the id passed on comes from the response
                // rather than the argument.
                if (TextUtils.equals("0", bean.getData().getUserType()))
                    intentUsers = new Intent(DiscoveryVideoActivity.this, PersonalHomepageActivity.class);
                else
                    intentUsers = new Intent(DiscoveryVideoActivity.this, ManagerHomePageActivity.class);
                intentUsers.putExtra("keyId", bean.getData().getId());
                startActivity(intentUsers);
            }

        });
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    /**
     * Shares the post to a WeChat chat as a mini-program card; if WeChat is not installed, only a
     * toast is shown.
     */
    private void shareToWeChat() {
        final String appId = "YOUR_WX_APP_ID";// 填应用AppId
        // A new API object is created for the app id on every share.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, appId);
        if (iwxApi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "www.videoshare.example"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Builds the mini-program page path with the post id as query, e.g. id 42 gives
            // "pages/home-video/index?id=42".
            builder.append("pages/home-video/index").append("?id=").append(videoId);

            miniProgramObj.path = builder.toString();            //小程序页面路径
            LogUtils.debugWithTag("path--", miniProgramObj.path);

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // Title and description come from the detail response and are null if sharing happens
            // before it arrives.
            msg.title = recommendTitle;                    // 小程序消息title
            msg.description = recommendContent;               // 小程序消息desc

            msg.thumbData = BitmapUtils.compressToLimit(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144), 128);   // 小程序消息封面图片，小于128k

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            // WXSceneSession delivers the card to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            iwxApi.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }


    /**
     * Fetches the post detail for videoId; success fills the screen and the shared fields, and
     * failure shows the server message and closes the screen.
     */
    private void loadDiscoveryDetail() {
        HomeApi.getInstance().getDiscoveryDetail(videoId, new TwoValueListener<DiscoveryDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(DiscoveryDetailJson bean) {
                handleDetail(bean);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {

            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
                finish();
            }

            public void handleDetail(DiscoveryDetailJson bean) {
                // Clicks and sharing read these fields later, so they are stored before the views
                // are filled.
                busUserId = bean.getData().getBusUserId();
                userType = bean.getData().getUserType();
                recommendTitle = bean.getData().getRecommendTitle();
                recommendContent = bean.getData().getRecommendContent();

                String videoUrl = bean.getData().getPicUrl();
                // Two characters are cut from each end before playback, e.g. a 14-character value
                // keeps indices 2 through 11; a value shorter than four characters makes substring
                // throw.
                videoUrl = videoUrl.substring(2, videoUrl.length() - 2);
                loadVideo(videoUrl);
                nicknameText.setText(bean.getData().getNickName());
                // The recommend content is rendered as HTML in the folding text view.
                instructionText.setText(Html.fromHtml(recommendContent));
                ImageLoader.loadAvatar(DiscoveryVideoActivity.this, avatarImage, bean.getData().getHeadUrl());

                isFavorite = bean.getData().getIsFavorite();
                // The icons follow the same rule as the click handlers: only "1" counts as
                // followed or thumbed.
                if (TextUtils.equals("1", bean.getData().getIsFavorite()))
                    followImage.setImageResource(R.mipmap.img_cancel_follow);
                else
                    followImage.setImageResource(R.mipmap.img_follow);

                isThumb = bean.getData().getIsThumb();
                if (TextUtils.equals("1", bean.getData().getIsThumb())) {
                    thumbImage.setImageResource(R.mipmap.icon_has_thumb_1a);
                } else {
                    thumbImage.setImageResource(R.mipmap.icon_thumb_up_1a);
                }

                // The city row is shown only when a city name is present; otherwise it keeps the
                // visibility set by the layout.
                if (!TextUtils.isEmpty(bean.getData().getCityName())) {
                    cityLinear.setVisibility(View.VISIBLE);
                    locationText.setText(bean.getData().getCityName());
                }
                timeText.setText(bean.getData().getCreateTime());
                titleText.setText(bean.getData().getRecommendTitle());
            }
        });
    }

    /**
     * Resets the player, shows the loading bar and installs the state listener. It then makes sure
     * the TextureView sits in the container before setting the source and preparing, with
     * setDataSource coming before prepare.
     */
    private void loadVideo(String videoUrl) {
        videoPlayer.reset();
        loadingProgressBar.setVisibility(View.VISIBLE);
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onPrepared() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onProgress(int position, float progress) {
            }

            @Override
            public void onPlaying() {
                playSignImage.setVisibility(View.GONE);
            }

            // On completion the player restarts and the flag is set, so the video loops until
            // paused.
            @Override
            public void onCompletion() {
                videoPlayer.start();
                isVideoPlaying = true;
            }
        });

        // Moves the TextureView into the container only if it is elsewhere, first removing it from
        // its current FrameLayout parent, because a view can have only one parent.
        if (textureView.getParent() != videoContainer) {
            if (textureView.getParent() != null) {
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            videoContainer.addView(textureView);
        }
        videoPlayer.setDataSource(videoUrl);
        videoPlayer.prepare();
    }

    /**
     * Cancels the thumb when isThumb is "1" and otherwise adds one with the given type; each
     * success flips the flag and icon, so repeated taps alternate between the two requests.
     */
    private void toggleThumb(String type, String targetId) {
        if (TextUtils.equals("1", isThumb)) {
            RingPostApi.getInstance().cancelRingPostLike(targetId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson bean) {
                    handleThumbCancelled(bean);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> pair) {
                    handleError(pair);
                }

                @Override
                public void onReset() {

                }

                public void handleThumbCancelled(BaseJson bean) {
                    isThumb = "0";
                    thumbImage.setImageResource(R.mipmap.icon_thumb_up_1a);
                }

                // A failed cancel shows the server message and leaves the flag and icon unchanged.
                public void handleError(Pair<Integer, String> pair) {
                    ToastUtils.showToast(pair.second);
                }
            });
        } else {
            RingPostApi.getInstance().likeRingPost(type, targetId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson bean) {
                    handleThumbAdded(bean);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> pair) {
                    handleError(pair);
                }

                @Override
                public void onReset() {

                }

                public void handleThumbAdded(BaseJson bean) {
                    isThumb = "1";
                    thumbImage.setImageResource(R.mipmap.icon_has_thumb_1a);
                }

                // A failed like leaves the flag and icon unchanged and shows nothing.
                public void handleError(Pair<Integer, String> pair) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the screen is destroyed.
        videoPlayer.release();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback only if it was playing, and shows the play icon again.
        if (isVideoPlaying) {
            videoPlayer.pause();
            isVideoPlaying = false;
            playSignImage.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resuming starts the player whenever the flag is false, which includes the first resume
        // after initData and a video the user paused before leaving.
        if (videoPlayer != null && !isVideoPlaying) {
            videoPlayer.start();
            isVideoPlaying = true;
            playSignImage.setVisibility(View.GONE);
        }
        super.onResume();
    }

    // type 1 follows the user, type 2 unfollows
    private void toggleFavorite(String followId, int type) {
        // Sends the follow request for followId. On success, type 1 sets the unfollow icon and
        // isFavorite "1", type 2 restores the follow icon and "0", and any other type changes
        // nothing.
        UserApi.getInstance().favoriteOrUnfavoriteUser(followId, type, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson bean) {
                handleFavoriteResult(bean);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {

            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            public void handleFavoriteResult(BaseJson bean) {
                if (type == 1) {
                    followImage.setImageResource(R.mipmap.img_cancel_follow);
                    isFavorite = "1";
                } else if (type == 2) {
                    followImage.setImageResource(R.mipmap.img_follow);
                    isFavorite = "0";
                }
            }
        });
    }
}
