/*
 * Plays the video at the URL from the "videoUrl" intent extra full screen on a SurfaceView with
 * one MediaPlayer, and can download that same URL into AppPaths.dcimDir. onCreate sets up the
 * window, views and listeners, then checkNetworkAndPlay either asks for confirmation on mobile
 * data or shows a loading dialog and calls prepareVideo; the dialog answers come back through
 * onSure and onCancel. savedPosition is shared by the pause, surface, resume and download paths so
 * playback returns to the same point. The prepared flag decides whether onStop and onDestroy may
 * call stop().
 */
package com.eltator.world.ui.activity.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melrovel.library.AppPaths;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.ui.widget.dialog.LoadingDialog;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.FileUtils;
import com.eltator.world.utils.NetworkUtils;
import com.eltator.world.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is its own listener for player completion, video size changes, view clicks and
 * Material2Dialog buttons; dialog type 0 is the mobile-data prompt and type 1 the storage-settings
 * prompt.
 */
public class FullScreenVideoPlayActivity extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, OnSureCancelListener {
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private DpTextView saveTextView;
    private AppCompatImageView playButton;
    private LoadingDialog loadingDialog;
    private String videoUrl = "https://stream7.iqilu.com/10339/upload_transcode/202002/18/20200218114723HDu3hhxqIT.mp4";
    /**
     * Position in milliseconds from getCurrentPosition; surfaceCreated and onResume only seek when
     * it is above 0, so 0 means nothing to restore.
     */
    private int savedPosition = 0;
    /**
     * Set once the player has been prepared. Before that (idle or preparing) stop() is not
     * allowed and throws.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, because requestWindowFeature
        // must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initViews();
        setListeners();
        // Runs last because it hides playButton and may start preparation, so the views and player
        // must already exist.
        checkNetworkAndPlay();
    }

    private void initViews(){
        surfaceView = findViewById(R.id.surface_video_play);
        saveTextView = findViewById(R.id.tv_save_video_to_local);
        // One player instance serves the whole activity; prepareVideo gives it its data source,
        // which MediaPlayer accepts only in the idle state.
        mediaPlayer = new MediaPlayer();
        playButton = findViewById(R.id.img_play_video_play);
    }

    private void setListeners(){
        saveTextView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * On mobile data nothing loads until the user answers "video_dialog". Type 0 in onSure
     * then starts loading.
     */
    private void checkNetworkAndPlay(){
        // The intent extra overrides the field's initial URL; every later load and download reads
        // this field.
        videoUrl = getIntent().getStringExtra("videoUrl");
        if(NetworkUtils.isMobileNetwork(this)){
            playButton.setVisibility(View.GONE);
            // Sure on this dialog reaches onSure with type 0 and starts loading; cancel reaches
            // onCancel with type 0 and finishes the activity.
            Material2Dialog.newInstance(new DialogConfig().setContent("当前正处于移动网络,继续播放将消耗流量").setShowTitle(true).setTitle("温馨提示").setCancelText("取消").setShowCancel(true).setSureText("播放").setType(0))
                    .show(getSupportFragmentManager(),"video_dialog");
        }else{
            if (loadingDialog == null) {
                // While loading, the dialog can be cancelled by the user, unlike during a download
                // where it is made non-cancelable.
                loadingDialog = new LoadingDialog(this).build().setMessage("加载中").setCanceledOnTouchOutside(true).setCancelable(true);
            } else {
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setMessage("加载中");
            }
            loadingDialog.show();
            playButton.setVisibility(View.GONE);
            prepareVideo(0);
        }
    }

    /**
     * Attaches the surface callback, starts asynchronous preparation and, once prepared, waits
     * 1200 ms before dismissing the loading dialog and starting playback.
     */
    private void prepareVideo(final int index) {
        try {
            surfaceHolder = surfaceView.getHolder();
            mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            // The callback binds the display in surfaceChanged, so frames appear only once the
            // surface has a size.
            surfaceHolder.addCallback(new SurfaceCallback());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // The Handler binds to the current thread's looper, and onPrepared arrives on
                    // the main thread that created the player, so the Runnable can touch views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            playButton.setVisibility(View.GONE);
                            // onDestroy nulls mediaPlayer, so the delayed start checks it in case
                            // the activity was closed within the 1200 ms.
                            if(mediaPlayer != null){
                                mediaPlayer.start();
                            }
                        }
                    }, 1200);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_play_video_play:
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
                break;
            // Tapping the video toggles playback: pausing shows the play button, resuming hides
            // it.
            case R.id.surface_video_play:
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                }else{
                    playButton.setVisibility(View.GONE);
                    mediaPlayer.start();
                }
                break;
            case R.id.tv_save_video_to_local:
                // Downloading needs write access to external storage; without it the permission is
                // requested and the download continues in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this).build().setCanceledOnTouchOutside(false).setCancelable(false);
                    } else {
                        loadingDialog.setMessage("下载中");
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                    }
                    loadingDialog.show();
                    // Playback is paused and its position stored so that onResponse can seek back
                    // and restart after the file is written.
                    mediaPlayer.pause();
                    savedPosition = mediaPlayer.getCurrentPosition();
                    downloadVideo(videoUrl);
                } else {
                    // Request code 1002 is answered in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is read because a single permission is requested under 1002.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // While the system still allows asking, the request is repeated. After that, the
            // dialog offers the app settings screen through type 1 of onSure.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                ActivityCompat.requestPermissions(this, permissions,1002);
            } else {
                Material2Dialog.newInstance(new DialogConfig().setContent("下载视频需要获取存储权限,拒绝给予权限将无法使用下载功能,是否去设置?").setTitle("温馨提示").setShowTitle(true).setCancelText("取消").setSureText("去设置").setType(1))
                        .show(getSupportFragmentManager(),"permission_dialog");
            }
        } else {
            ToastUtils.showToast("授权成功");
            // After a grant the download starts directly; onResponse then seeks to whatever
            // savedPosition last held.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this).build().setCanceledOnTouchOutside(false).setCancelable(false);
                loadingDialog.setMessage("下载中");
            } else {
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage("下载中");
            }
            loadingDialog.show();
            downloadVideo(videoUrl);
        }
    }

    @Override
    public void onSure(int type, String params) {
        // Type 0 is the mobile-data prompt: the user chose to play despite using cellular data.
        if (type == 0) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this).build().setMessage("加载中").setCanceledOnTouchOutside(true).setCancelable(true);
            } else {
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setMessage("加载中");
            }
            loadingDialog.show();
            prepareVideo(1);
        } else if (type == 1) {
            // Type 1 opens this app's system details page, located by its package name, where
            // storage permission can be granted.
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent, 1002);
        }
    }

    @Override
    public void onCancel(int type) {
        // Only the mobile-data prompt closes the player on cancel; cancelling the settings prompt
        // (type 1) leaves it open.
        if(type == 0){
            finish();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            // When the surface is created again, the player jumps to the stored position and stays
            // paused until the user taps play or the video.
            if (savedPosition > 0) {
                mediaPlayer.seekTo(savedPosition);
                mediaPlayer.pause();
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The display is rebound on every surface change, including the first one after
            // creation.
            mediaPlayer.setDisplay(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // The position is saved only while playing; a paused player keeps the value stored
            // earlier by onPause or the save click.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end the play button reappears and the player rewinds to 0, so the next start
        // plays from the beginning.
        playButton.setVisibility(View.VISIBLE);
        mediaPlayer.seekTo(0);
    }

    @Override
    protected void onDestroy() {
        // stop() is skipped before preparation because it throws in that state; release frees the
        // player, and the null lets the delayed start skip.
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(null);
            surfaceHolder = null;
        }
        if (surfaceView != null) {
            // Releases the surface's native resources before the view reference is dropped.
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Uses the player's own size getters. Example: a 1920x1080 video on a 1080x2340 screen
        // gives ratios 1.778 and 0.462, so max is 1.778 and the surface becomes 1080x608 after
        // ceil.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Scale the surface so the whole video fits the screen while keeping its aspect ratio
        float max = Math.max((float) videoWidth / ScreenUtils.getScreenWidth(this),
                (float) videoHeight / ScreenUtils.getScreenHeight(this));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                surfaceView.getLayoutParams();
        layoutParams.width = (int) Math.ceil((float) videoWidth / max);
        layoutParams.height = (int) Math.ceil((float) videoHeight / max);
        surfaceView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        // Pausing before reading the position makes the stored value match where playback halted;
        // onResume seeks back to it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            savedPosition = mediaPlayer.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // stop() is guarded by prepared because calling it while idle or preparing throws.
        if(mediaPlayer != null && prepared){
            mediaPlayer.stop();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // After returning, the player seeks back and shows the play button, so playback waits for
        // the user instead of resuming on its own.
        if (savedPosition > 0 && mediaPlayer != null) {
            mediaPlayer.seekTo(savedPosition);
            playButton.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Checks run in order: SD card, storage permission, a FileUtils.getAvailableStorageSize value
     * of at least 20, then the DCIM directory; the first failure shows a toast and dismisses the
     * loading dialog. Otherwise the body is streamed to a new file through OkHttp.
     */
    public void downloadVideo(String videoUrl) {
        if (!FileUtils.isSdCardAvailable()) {
            ToastUtils.showToast("没有安装sd卡");
            loadingDialog.dismiss();
        } else if (!FileUtils.hasStoragePermission()) {
            ToastUtils.showToast("没有权限存储文件哦");
            loadingDialog.dismiss();
        } else if (FileUtils.getAvailableStorageSize() < 20) {
            ToastUtils.showToast("手机存储空间不足!");
            loadingDialog.dismiss();
        } else if (!FileUtils.ensureDirectory(AppPaths.dcimDir)) {
            ToastUtils.showToast("创建文件失败!");
            loadingDialog.dismiss();
        } else {
            // The extension is .mp4 or .rmvb when the URL ends with one of them; otherwise it is
            // the text from the last dot, so a URL ending in "a.flv" gives ".flv".
            String extraName = videoUrl.endsWith(".mp4") ? ".mp4" : videoUrl.endsWith(".rmvb") ? ".rmvb" : videoUrl.replace("\"", "").substring(videoUrl.lastIndexOf("."));
            // A millisecond timestamp in the name keeps successive downloads from overwriting each
            // other.
            final File destFile = new File(AppPaths.dcimDir, "wmall_goods_" + System.currentTimeMillis() + extraName);
            Request request = new Request.Builder().url(videoUrl).build();
            OkHttpClient client = new OkHttpClient();
            // enqueue delivers the callbacks on an OkHttp background thread, which is why the
            // toasts go through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    loadingDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("下载失败请重试");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    int len;
                    // Copies in 2048-byte chunks until read returns -1; try-with-resources closes
                    // both streams on success and on failure.
                    byte[] buf = new byte[2048];
                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
                        while ((len = inputStream.read(buf)) != -1) fileOutputStream.write(buf, 0, len);
                        fileOutputStream.flush();
                        loadingDialog.dismiss();
                        // Let the media scanner pick up the saved video
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(destFile)));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("视频下载成功");
                            }
                        });
                        // Continues playback from the position saved before the download started.
                        mediaPlayer.seekTo(savedPosition);
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("下载失败请重试");
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    /**
     * Dismisses a showing loading dialog before finishing so that no dialog outlives its window.
     */
    private void exitActivity(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
