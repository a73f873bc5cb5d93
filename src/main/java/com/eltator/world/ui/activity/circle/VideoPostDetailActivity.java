/*
 * Shows one video post. It reads a post id from the launching intent and fetches the post details,
 * then fills the author, text, location, time, follow and like views, and streams the video into a
 * TextureView through VideoPlayer. Every tap on the screen's views goes through widgetClick, which
 * checks for a stored login token before commenting, following or sharing, and opens the
 * registration screen when there is none. Follow, like and delete requests change the shared
 * string flags and icons only when the server reports success. Confirmations from the delete and
 * unfollow dialogs come back through onSure, and the paused flag links the tap handler to onPause
 * and onResume so playback stops and restarts with the screen.
 */
package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.SeekBar;

import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.post.PostDetailDetailJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.SpannableFoldTextView;
import com.eltator.world.ui.view.VideoLoadingProgressbar;
import com.eltator.world.ui.view.dialog.CommentListFragmentDialog;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.eltator.world.utils.media.VideoPlayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The activity is both the navigation bar listener (back and edit) and the sure/cancel listener
 * for the Material2Dialog confirmations it shows.
 */
public class VideoPostDetailActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener {


    private AppCompatImageView playSignImage;
    /**
     * Made visible when playVideo begins loading and hidden again once the player reports
     * onPrepared.
     */
    private VideoLoadingProgressbar loadingProgressBar;
    //视频播放
    private VideoPlayer videoPlayer;
    //渲染view
    private TextureView textureView;
    private FrameLayout videoContainer;
    private NavigationBarLayout navigationBar;
    private LinearLayout commentLayout,wxShareLayout,thumbLayout;
    private DpTextView joinActivityText;
    /**
     * postId comes from the intent and the other strings are filled by loadPostDetail.
     * favoriteFlag and thumbFlag hold "1" for followed and liked, and the follow and like handlers
     * rewrite them after each successful request, so the next tap sends the opposite action.
     */
    private String postId,ringId,contentHtml,favoriteFlag,thumbFlag,userId,userType;
    /**
     * Set to true after each start call made in this class and to false after each pause call.
     * widgetClick pauses when it is true and starts when it is false. It begins false, so the
     * first onResume starts playback.
     */
    private boolean paused = false;
    private AppCompatImageView followImage,thumbImage,deleteImage;
    private CircleImageView avatarImage;
    private SpannableFoldTextView instructionText;
    private DpTextView nicknameText,titleText,locationText,timeText,currentTimeText,totalTimeText;
    private LinearLayout cityLayout;
    private SeekBar seekBar;
    /**
     * Tapping this view toggles playback the same way as tapping the play sign image.
     */
    private View clickControlView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_post_detail;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_post_detail_video);
        commentLayout = (LinearLayout) findViewById(R.id.comment_linear_video);
        wxShareLayout = (LinearLayout) findViewById(R.id.wx_linear_video);
        thumbLayout = (LinearLayout) findViewById(R.id.thumb_linear_video);
        joinActivityText = (DpTextView) findViewById(R.id.tv_join_activity_video);
        playSignImage = (AppCompatImageView) findViewById(R.id.img_play_sign);
        loadingProgressBar = (VideoLoadingProgressbar) findViewById(R.id.video_progress_bar);
        clickControlView = findViewById(R.id.view_click_control);
        videoContainer = (FrameLayout)findViewById(R.id.frame_video_post_detail);
        nicknameText= (DpTextView)findViewById(R.id.tv_nickname_video_detail);
        instructionText = (SpannableFoldTextView)findViewById(R.id.tv_video_instruction);
        avatarImage = (CircleImageView)findViewById(R.id.avatar_video_detail);
        followImage = (AppCompatImageView)findViewById(R.id.img_follow_video_detail);
        titleText = (DpTextView)findViewById(R.id.tv_video_title);
        cityLayout = (LinearLayout)findViewById(R.id.city_linear_video_post);
        locationText = (DpTextView)findViewById(R.id.tv_publish_location);
        timeText = (DpTextView)findViewById(R.id.tv_publish_time);
        thumbImage = (AppCompatImageView)findViewById(R.id.img_thumb_video_post);
        seekBar = (SeekBar)findViewById(R.id.seek_bar_video_post);
        currentTimeText = (DpTextView)findViewById(R.id.controller_cur_time);
        totalTimeText = (DpTextView)findViewById(R.id.controller_total_time);
        deleteImage = (AppCompatImageView)findViewById(R.id.img_delete_video_post);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The TextureView is created in code and placed in videoContainer here, and playVideo
        // checks its parent again before preparing.
        textureView = new TextureView(this);
        videoPlayer = new VideoPlayer(this);
        //设置渲染视频的View,画面的内容是TextureView
        videoPlayer.setTextureView(textureView);
        videoContainer.addView(textureView);

        //获取数据
        postId = getIntentString("keyId");
        // An empty or missing id closes the screen; otherwise the detail request fills in the
        // remaining fields.
        if(TextUtils.isEmpty(postId)){
            ToastUtils.showToast("数据传输异常，请稍后再试");
            finish();
        }else{
            //获取数据
            loadPostDetail();
        }

    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        commentLayout.setOnClickListener(this);
        thumbLayout.setOnClickListener(this);
        wxShareLayout.setOnClickListener(this);
        joinActivityText.setOnClickListener(this);
        playSignImage.setOnClickListener(this);
        clickControlView.setOnClickListener(this);
        followImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        //拖动
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Only drags by the user seek. Progress set by onProgress also fires this
                // callback, with fromUser false, and must not move the player.
                if (fromUser) {
                    int duration = videoPlayer.getDuration();
                    //百分比转化成时间
                    int seekTo = (duration * progress) / 100;
                    videoPlayer.getMediaPlayer().seekTo(seekTo);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Resets the player and registers a new state listener that drives the play sign, loading bar,
     * time labels and seek bar, then sets the source and prepares. This method makes no start call
     * itself.
     */
    private void playVideo(String url){
        videoPlayer.reset();
        loadingProgressBar.setVisibility(View.VISIBLE);
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onStart() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onResume() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int second, float progress) {
                currentTimeText.setText(formatTime(second));
                // Progress arrives as a fraction, so 0.375 becomes bar position 37, the same 0–100
                // scale the seek handler converts back into a position.
                seekBar.setProgress((int)(progress*100));
            }

            @Override
            public void onPrepared() {
                //视频长度
                totalTimeText.setText(formatTime(videoPlayer.getDuration()));
                loadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPlaying() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                // When playback completes, start is called again and the seek bar and current time
                // are reset. paused becomes true, so the next tap pauses.
                videoPlayer.start();
                seekBar.setProgress(0);
                currentTimeText.setText("00:00");
                paused = true;
            }
        });
        // addView throws if the view already has a parent, so the TextureView is first detached
        // from any other parent and is only added when it is not already inside videoContainer.
        if (textureView.getParent() != videoContainer) {
            if (textureView.getParent() != null) {
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            videoContainer.addView(textureView);
        }
        //设置播放url
        videoPlayer.setDataSource(url);
        //播放
        videoPlayer.prepare();
    }

    /**
     * mss is a millisecond count shown as minutes and seconds. The UTC zone keeps the local offset
     * from shifting the result. Only minutes within the hour are shown, so 95000 gives 01:35 and
     * 3725000 gives 02:05.
     */
    private String formatTime(long mss) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(mss));
    }

    @Override
    public void widgetClick(View v) {
        // Views registered in initListener arrive here by id. Comment, follow, join and share taps
        // first check PrefsManager for an empty login token. With no token they show a login
        // prompt and open RegisterActivity instead.
        switch (v.getId()){
            case R.id.avatar_video_detail://头像跳转
                openUserHome(userId);
                break;
            case R.id.comment_linear_video://评论
                if(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())){
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this,RegisterActivity.class));
                }else{
                    // The comment dialog receives the post, ring and author ids. ringId and userId
                    // stay null until loadPostDetail's response has arrived.
                    CommentListFragmentDialog fragment = CommentListFragmentDialog.newInstance(postId,ringId,userId);
                    fragment.show(getSupportFragmentManager(),"comment_list_dialog");
                }
                break;
            case R.id.img_delete_video_post://删除
                showDeleteDialog();
                break;
            case R.id.img_follow_video_detail:
                if(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())){
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this,RegisterActivity.class));
                }else{
                    //关注
                    if(TextUtils.equals("1",favoriteFlag)){
                        showUnfollowDialog();
                    }else{
                        followUser(userId,1);
                    }
                }
                break;
            case R.id.img_play_sign:
            case R.id.view_click_control:
                // The play sign image and the overlay view share this branch, so tapping either
                // one toggles between pause and start and flips paused.
                if (paused){
                    videoPlayer.pause();
                    playSignImage.setVisibility(View.VISIBLE);
                }else{
                    videoPlayer.start();
                    playSignImage.setVisibility(View.GONE);
                }
                paused = !paused;
                break;
            case R.id.thumb_linear_video://点赞
                toggleThumb(ringId,postId);
                break;
            case R.id.tv_join_activity_video:
                if(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())){
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this,RegisterActivity.class));
                }
                break;
            case R.id.wx_linear_video://微信分享
                if(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())){
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(this,RegisterActivity.class));
                }else{
                    shareMiniProgram();
                }
                break;

        }
    }

    /**
     * 显示删除帖子的dialog
     */
    private void showDeleteDialog(){
        // setType(2) is what marks this confirmation as the delete case when onSure is called.
        DialogConfig config = new DialogConfig()
                .setContent("确认删除帖子?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setType(2)
                .setSureBtnColor("#E97B18");

        Material2Dialog fragment = Material2Dialog.newInstance(config);
        fragment.show(getSupportFragmentManager(),"delete_post_dialog");
    }

    /**
     * 打开用户主页
     */
    private void openUserHome(String userId){
        // Fetches the user's profile to learn the account type. "0" opens PersonalHomepageActivity
        // and any other value opens ManagerHomePageActivity, each given the fetched id under
        // "keyId". A failed lookup leaves the screen as it is.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson userDataJson) {
                Intent intent;
                String type = userDataJson.getData().getUserType();
                if(TextUtils.equals("0",type)){//普通用户
                    intent = new Intent(VideoPostDetailActivity.this,PersonalHomepageActivity.class);
                }else{
                    intent = new Intent(VideoPostDetailActivity.this,ManagerHomePageActivity.class);
                }
                intent.putExtra("keyId",userDataJson.getData().getId());
                startActivity(intent);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {

            }

            @Override
            public void onReset() {

            }
        });
    }


    /**
     * 展示是否取消关注视频贴作者的dialog
     */
    private void showUnfollowDialog(){
        // No type is set here, unlike in the delete dialog, and that is how onSure tells the two
        // confirmations apart.
        DialogConfig config = new DialogConfig()
                .setContent("确认不再关注")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18");

        Material2Dialog fragment = Material2Dialog.newInstance(config);
        fragment.show(getSupportFragmentManager(),"exit_login");
    }

    @Override
    public void onSure(int type, String params) {
        // Type 2 deletes the post. Any other type is treated as a confirmed unfollow and sends action 2.
        if(type==2){
                // On success the post no longer exists, so the screen closes. On failure the
                // server message is shown and the screen stays open.
                RingPostApi.getInstance().deleteRingPost(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        ToastUtils.showToast("删除成功");
                        finish();
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> integerStringPair) {
                        ToastUtils.showToast(integerStringPair.second);

                    }

                    @Override
                    public void onReset() {

                    }
                });
        }else{//取消关注

            // Action 2 is the code that followUser turns back into the follow icon and
            // favoriteFlag "0".
            followUser(userId,2);
        }
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * 点赞/取消点赞
     */
    private void toggleThumb(String ringId,String postId){
        // thumbFlag picks the request. "1" cancels the like using only the post id. Anything else,
        // including null before the details load, sends a like with both ring and post ids. The
        // icon and flag change only in the success callbacks, so a failed request leaves both as
        // they were and shows the server message.
        if(TextUtils.equals("1",thumbFlag)){//取消点赞
            RingPostApi.getInstance().cancelRingPostLike(postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson baseJson) {
                    thumbFlag="0";
                    thumbImage.setImageResource(R.mipmap.icon_thumb_up_1a);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> integerStringPair) {
                    ToastUtils.showToast(integerStringPair.second);
                }

                @Override
                public void onReset() {

                }
            });

        }else{//点赞
            RingPostApi.getInstance().likeRingPost(ringId, postId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(BaseJson baseJson) {
                    thumbFlag = "1";
                    thumbImage.setImageResource(R.mipmap.icon_has_thumb_1a);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> integerStringPair) {
                    ToastUtils.showToast(integerStringPair.second);

                }

                @Override
                public void onReset() {

                }
            });
        }
    }

    private void loadPostDetail(){
        HomeApi.getInstance().getPostDetail(postId, new TwoValueListener<PostDetailDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(PostDetailDetailJson postDetailJson) {
                // ringId is kept as a string for later like requests and for the comment dialog.
                ringId = String.valueOf(postDetailJson.getData().getRingId());
                //内容
                contentHtml = StringUtils.nullToEmpty(postDetailJson.getData().getPostsContent());
                //视频url
                String url = postDetailJson.getData().getPicUrls();
                // Two characters are dropped from each end of picUrls to get the playable URL, so
                // a value like ["v.mp4"] becomes v.mp4. A value of exactly four characters gives
                // an empty URL, and a shorter one makes substring throw.
                url = url.substring(2,url.length()-2);
                playVideo(url);
                //展示数据
                nicknameText.setText(postDetailJson.getData().getNickName());
                instructionText.setText(Html.fromHtml(contentHtml));
                ImageLoader.loadAvatar(VideoPostDetailActivity.this,avatarImage,postDetailJson.getData().getHeadUrl());
                //是否关注
                favoriteFlag = postDetailJson.getData().getIsFavorite();
                //用户id
                userId = postDetailJson.getData().getBusUserId();
                //用户类型
                userType = postDetailJson.getData().getUserType();
                String isUser = postDetailJson.getData().getIsUser();
                //如果是自己显示删除，否则展示关注
                if(TextUtils.equals("1",isUser)){
                    followImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                }else{
                    deleteImage.setVisibility(View.GONE);
                    followImage.setVisibility(View.VISIBLE);
                    if(TextUtils.equals("1",postDetailJson.getData().getIsFavorite())){
                        followImage.setImageResource(R.mipmap.img_cancel_follow);
                    }else{
                        followImage.setImageResource(R.mipmap.img_follow);
                    }
                }
                //是否点赞
                thumbFlag = postDetailJson.getData().getIsThumb();
                if(TextUtils.equals("1",postDetailJson.getData().getIsThumb())){//已点赞
                    thumbImage.setImageResource(R.mipmap.icon_has_thumb_1a);
                }else{
                    thumbImage.setImageResource(R.mipmap.icon_thumb_up_1a);
                }
                //地点
                if(!TextUtils.isEmpty(postDetailJson.getData().getCityName())){
                    cityLayout.setVisibility(View.VISIBLE);
                    locationText.setText(postDetailJson.getData().getCityName());
                }
                //发布时间/日期
                String time = postDetailJson.getData().getPostsTime().substring(0,10);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.clear();
                stringBuilder.append(time.substring(0,4)).append("年")
                        .append(time.substring(5,7)).append("月")
                        .append(time.substring(8,10)).append("日");
                stringBuilder.append(postDetailJson.getData().getPostsTime().substring(10,postDetailJson.getData().getPostsTime().length()));
                timeText.setText(stringBuilder);
                //标题
                titleText.setText(postDetailJson.getData().getPostsTitle());

            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                // A failed detail request shows the server message and closes the screen, because
                // none of the views can be filled without the post.
                ToastUtils.showToast(integerStringPair.second);
                finish();
            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only release call in the activity, and the player is not used after it.
        videoPlayer.release();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback only when paused marks it as running. It resets
        // paused to false so onResume starts playback again on return, and it shows the play sign
        // in the meantime.
        if (paused) {
            videoPlayer.pause();
            paused = false;
            playSignImage.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts playback whenever it is not already marked as running, including the first time
        // the screen appears, then hides the play sign.
        if (videoPlayer != null && !paused) {
            videoPlayer.start();
            paused = true;
            playSignImage.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 分享小程序
     */
    private void shareMiniProgram(){
        // A new IWXAPI is created for each share. When the WeChat client is not installed, only a
        // toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        /* 判断是否安装微信客户端 */
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "www.miniprogram.example";
            miniProgramObj.miniprogramType = 0;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            StringBuilder builder = new StringBuilder();
            // The mini program page path carries the post id as an id query parameter, so post id
            // 42 gives pages/circle-video/index?id=42.
            builder.append("pages/circle-video/index").append("?");
            builder.append("id=").append(postId);
            miniProgramObj.path = builder.toString();            //小程序页面路径
            LogUtils.debugWithTag("path--",miniProgramObj.path);
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // contentHtml, the raw HTML of the post body, is used unparsed as both the message
            // title and its description.
            msg.title = contentHtml;                  // 小程序消息title
            msg.description = contentHtml;               // 小程序消息desc
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.app_logo_144);
            // The app logo is decoded from resources and passed to BitmapUtils.compressToLimit
            // with 128 to become the message thumbnail.
            msg.thumbData = BitmapUtils.compressToLimit(bitmap, 128);                      // 小程序消息封面图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is a timestamp-based name that tells this request apart from others.
            // WXSceneSession sends the message to a chat session.
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }else{
            ToastUtils.showToast("请先安装微信");
        }
    }


    /**
     * 关注/取消关注
     * @param action 1关注，2取消关注
     */
    private void followUser(String followUserId,int action){
        // Action 1 follows and action 2 unfollows. After success, the follow icon and favoriteFlag
        // are set to match, so the next tap on the follow icon takes the opposite path. Any other
        // action value changes nothing on success, and a failure shows the server message.
        UserApi.getInstance().favoriteOrUnfavoriteUser(followUserId, action, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                if(action==1){//关注
                    followImage.setImageResource(R.mipmap.img_cancel_follow);
                    favoriteFlag = "1";
                }else if(action==2){
                    followImage.setImageResource(R.mipmap.img_follow);
                    favoriteFlag = "0";
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                ToastUtils.showToast(integerStringPair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }
}
