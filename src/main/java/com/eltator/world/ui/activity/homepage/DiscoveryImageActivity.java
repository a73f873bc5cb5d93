/*
 * Shows one discovery post, either a picture set or a video, fetched by the id passed in the
 * intent, and lets the user follow its author, open comments or share it to a WeChat mini program.
 * loadDetail turns the server response into up to three adapter rows: pictures, author and text.
 * For a video post it instead puts the first URL into a player inside a header view. The author
 * id, share texts and cover bitmap are stored in fields during that callback and stay null until
 * it runs, so the follow, comment and share actions read them from there. For video posts, a
 * home-key watcher sets a flag that decides whether onStop pauses the player for later or releases
 * it.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.api.HomeApi;
import com.eltator.world.adapter.DiscoveryImageAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailData;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.DiscoveryCommentActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.HomeKeyWatcher;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现图片（视频）
 */

public class DiscoveryImageActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private LinearLayout wxShareLayout;
    private LinearLayout commentLayout;

    private DiscoveryImageAdapter imageAdapter;

    /**
     * Read from the "keyId" extra; used for the detail request, the comment screen and the shared
     * mini-program path.
     */
    private String discoveryId;
    /**
     * Defaults to "1", a picture post, when the extra is absent. loadDetail and shareToWeChat
     * treat every value other than "1" as video, while the lifecycle and back handlers check for
     * "2" exactly.
     */
    private String contentType;
    private String shareTitle;
    private String shareContent;
    /**
     * The post author's id, filled in by loadDetail. The avatar, follow and comment actions all
     * use it.
     */
    private String userId;
    /**
     * First picture URL of a picture post; loadThumbnail downloads it as the share cover.
     */
    private String firstPicUrl;
    private String userType;

    /**
     * Share cover bitmap, set asynchronously by loadThumbnail; shareToWeChat falls back to the app
     * logo while it is still null.
     */
    private Bitmap thumbnail;
    /**
     * Inflated only for type "2" posts; it holds the video player and is added to the adapter as a
     * header once the detail arrives.
     */
    private View headerView;

    private NiceVideoPlayer videoPlayer;

    /**
     * Set true by the home-key callback and cleared on start and restart, so onStop can tell
     * leaving by Home apart from other exits.
     */
    private boolean homePressed;

    private HomeKeyWatcher homeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discovery_image;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_bar_discovery_detail_image);
        recyclerView = findViewById(R.id.rv_discovery_image);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));

        wxShareLayout = findViewById(R.id.wx_linear_discovery_image);
        commentLayout = findViewById(R.id.comment_linear_discovery_image);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        discoveryId = getIntentString("keyId");
        contentType = getIntentString("keyType", "1");
        // The adapter starts with no rows; loadDetail supplies them through setNewData.
        imageAdapter = new DiscoveryImageAdapter(null);
        imageAdapter.bindToRecyclerView(recyclerView);

        // The request callback reads headerView and videoPlayer for video posts; both are assigned
        // below in this same method.
        loadDetail();

        if (TextUtils.equals("2", contentType)) {
            headerView = getLayoutInflater().inflate(R.layout.item_post_detail_header, null, false);
            videoPlayer = headerView.findViewById(R.id.player_video_post_detail);

            homeKeyWatcher = new HomeKeyWatcher(this);
            //设置监听
            homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {
                    homePressed = true;
                }

            });
            // Cleared before watching starts so a stale value cannot make the first onStop suspend
            // instead of release.
            homePressed = false;
            homeKeyWatcher.startWatch();
        }
    }

    /**
     * 取消/添加关注
     *
     * @param userId 用户id
     */
    private void changeFollowStatus(String userId, final int status, final int position) {
        UserApi.getInstance().favoriteOrUnfavoriteUser(userId, status, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson cancelFollowJson) {
                if (status == 1) {
                    imageAdapter.getData().get(position).setFollowStatus("1");
                } else if (status == 2) {
                    imageAdapter.getData().get(position).setFollowStatus("0");
                }
                // The clicked row's adapter position is its data position plus any header views.
                imageAdapter.notifyItemChanged(position + imageAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failData) {
                ToastUtils.showToast(failData.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 打开用户主页
     *
     * @param userId 用户id
     */
    private void openUserHome(String userId) {
        // Looks up the user and chooses the target screen from its user type: "0" opens the
        // personal homepage and any other value opens the manager homepage. Both receive the user
        // id under "keyId". A failed lookup does nothing visible.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson infoJson) {
                Intent intent;
                if (TextUtils.equals("0", infoJson.getData().getUserType())) {
                    intent = new Intent(DiscoveryImageActivity.this, PersonalHomepageActivity.class);
                } else {
                    intent = new Intent(DiscoveryImageActivity.this, ManagerHomePageActivity.class);
                }
                intent.putExtra("keyId", infoJson.getData().getId());
                startActivity(intent);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failData) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    protected void initListener() {
        // The navigation bar reports back and edit taps to onBackClick and onEditClick; the
        // comment and share layouts are handled by id in widgetClick.
        navigationBar.setOnNavigationBarClickListener(this);
        commentLayout.setOnClickListener(this);
        wxShareLayout.setOnClickListener(this);

        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.avatar_image_post_detail:
                        // The avatar always opens the post author, whichever row was clicked.
                        openUserHome(userId);
                        break;
                    case R.id.follow_status_post_detail:
                        // Without a stored token the follow request is not sent; the user sees a
                        // login prompt and is taken to registration.
                        if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                            ToastUtils.showToast("请先登录");
                            startActivity(new Intent(DiscoveryImageActivity.this, RegisterActivity.class));
                            return;
                        }
                        // The stored status toggles: a row showing "1" (followed) sends 2 to
                        // unfollow, and any other value, including null, sends 1 to follow.
                        if (TextUtils.equals("1", imageAdapter.getData().get(position).getFollowStatus())) {
                            changeFollowStatus(userId, 2, position);
                        } else {
                            changeFollowStatus(userId, 1, position);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.comment_linear_discovery_image:
                // The comment screen gets both the post id and the author id, so it depends on
                // loadDetail having already filled userId.
                Intent intent = new Intent(this, DiscoveryCommentActivity.class);
                intent.putExtra("keyId", discoveryId);
                intent.putExtra("keyUserId", userId);
                startActivity(intent);
                break;
            case R.id.wx_linear_discovery_image:
                shareToWeChat();
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    protected void onRestart() {
        // Watching resumes and the flag is cleared before the base restart. The player suspended
        // by a Home press is then resumed.
        if (TextUtils.equals("2", contentType)) {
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
        // After a Home press the player is only suspended, so onRestart can resume it. In any
        // other case it is released.
        if (TextUtils.equals("2", contentType)) {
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
        // The watcher exists only for type "2" posts, so it is null for picture posts.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals("2", contentType)) {
            // The player manager handles back first, for example to leave full screen; the
            // activity closes only when the manager reports it did nothing.
            if (!NiceVideoPlayerManager.instance().onBackPressd()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 分享至微信小程序
     */
    private void shareToWeChat() {
        // Returns without building a message when WeChat is not installed, showing an install
        // prompt instead.
        IWXAPI openApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        boolean isInstalled = openApi.isWXAppInstalled();
        if (isInstalled) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            // Fallback web link for clients that cannot open mini programs.
            miniProgramObject.webpageUrl = "www.discovery-share.example"; // 兼容低版本的网页链接
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The page depends on the type; for example type "1" with id "42" gives the path
            // "pages/home-photo/index?id=42", and any other type uses home-video.
            if (TextUtils.equals("1", contentType)) {
                builder.append("pages/home-photo/index").append("?id=").append(discoveryId);
            } else {
                builder.append("pages/home-video/index").append("?id=").append(discoveryId);
            }
            miniProgramObject.path = builder.toString(); //小程序页面路径;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            // Title and description come from the post's recommend fields and are null if the
            // detail has not loaded.
            msg.title = shareTitle; // 小程序消息title
            msg.description = shareContent; // 小程序消息desc
            if (thumbnail == null) {
                thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144); // 小程序消息封面图片
            }
            // The cover is passed through compressToLimit with a limit of 128 before it is
            // attached as thumbData.
            msg.thumbData = BitmapUtils.compressToLimit(thumbnail, 128);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A timestamp-based transaction name tags this request so the response can be matched
            // to it.
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            // Sends to a chat session rather than to moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            openApi.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        HomeApi.getInstance().getDiscoveryDetail(discoveryId, new TwoValueListener<DiscoveryDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(DiscoveryDetailJson detailJson) {
                userId = detailJson.getData().getBusUserId();
                shareTitle = detailJson.getData().getRecommendTitle();
                shareContent = detailJson.getData().getRecommendContent();
                userType = detailJson.getData().getUserType();
                List<DiscoveryDetailData> dataList = new ArrayList<>();
                // picUrl holds a JSON array string of URLs. An empty field or empty array adds no
                // media row, so only the author and text rows appear.
                if (!TextUtils.isEmpty(detailJson.getData().getPicUrl())) {
                    List<String> pictureList = JSONArray.parseArray(detailJson.getData().getPicUrl(), String.class);
                    if (!ListUtils.isEmpty(pictureList)) {
                        // A picture post becomes one type-1 row holding all URLs, and its first
                        // URL is downloaded as the share cover. A three-picture post therefore
                        // yields the rows [pictures, author, content].
                        if (TextUtils.equals("1", contentType)) {
                            firstPicUrl = pictureList.get(0);
                            loadThumbnail();
                            DiscoveryDetailData data = new DiscoveryDetailData();
                            data.setAdapterType(1);
                            data.setPicUrls(pictureList);
                            dataList.add(data);
                        } else {
                            // For a video post the first array element is both the video source
                            // and the controller's cover image. The header shifts the author row
                            // to adapter position 1 while its data index stays 0.
                            imageAdapter.addHeaderView(headerView);
                            TxVideoPlayerController controller = new TxVideoPlayerController(DiscoveryImageActivity.this);
                            controller.setTitle("");

                            ImageLoader.loadImage(DiscoveryImageActivity.this, controller.imageView(), pictureList.get(0));

                            videoPlayer.setController(controller);
                            // The player uses its IJK engine type; setUp gets the URL with no
                            // request headers.
                            videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
                            videoPlayer.setUp(pictureList.get(0), null);
                        }
                    }
                }
                // The type-2 row carries the author details and the current follow status that the
                // follow button toggles.
                DiscoveryDetailData userData = new DiscoveryDetailData();
                userData.setAdapterType(2);
                userData.setNickName(detailJson.getData().getNickName());
                userData.setAddress(detailJson.getData().getCityName());
                userData.setTitle(detailJson.getData().getRecommendTitle());
                userData.setDate(detailJson.getData().getCreateTime());
                userData.setHeadUrl(detailJson.getData().getHeadUrl());
                userData.setFollowStatus(detailJson.getData().getIsFavorite());
                dataList.add(userData);

                // The type-3 row holds the post body text and is always last.
                DiscoveryDetailData detailData = new DiscoveryDetailData();
                detailData.setAdapterType(3);
                detailData.setContent(detailJson.getData().getRecommendContent());
                dataList.add(detailData);

                imageAdapter.setNewData(dataList);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failData) {
                // A failed detail load shows the server message and closes the screen, since
                // nothing could be displayed.
                ToastUtils.showToast(failData.second);
                finish();
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 加载缩略图作为小程序封面
     */
    private void loadThumbnail() {
        // Glide loads the bitmap asynchronously with a center crop. A share made before it arrives
        // uses the logo, and the next share picks up the downloaded bitmap.
        Glide.with(this)
                .asBitmap()
                .load(firstPicUrl)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        thumbnail = resource;
                    }
                });
    }

}
