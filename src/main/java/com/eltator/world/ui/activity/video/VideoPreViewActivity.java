/*
 * Plays one video on a TextureView, looping it, with tap to pause or resume. initData builds the
 * VideoPlayer, attaches a state listener, sets the source and calls prepare. The playing field
 * mirrors whether start or pause was last issued: taps toggle it, onResume starts playback if it
 * is false, and onPause pauses if it is true. onDestroy releases the player.
 */
package com.eltator.world.ui.activity.video;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.TextureView;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.eltator.world.R;
import com.eltator.world.utils.media.VideoPlayer;

/**
 * 预览视频：extra "videoUrl" 为视频路径（"localVideo" 为 true 时是本地文件路径，MediaPlayer 对路径和网络地址一样处理）
 * 进入后自动播放并循环，点击画面暂停或继续，返回键退出
 */
public class VideoPreViewActivity extends BaseTranBarActivity {
    private TextureView textureView;
    private AppCompatImageView playSignImage;
    private VideoPlayer videoPlayer;
    /**
     * 是否在播放
     */
    private boolean playing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initView() {
        textureView = (TextureView) findViewById(R.id.texture_video_preview);
        playSignImage = (AppCompatImageView) findViewById(R.id.img_play_video_preview);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra yields an empty string, which is still passed to setDataSource. The
        // "localVideo" extra is not read here.
        String videoUrl = getIntentString("videoUrl", "");

        videoPlayer = new VideoPlayer(this);
        videoPlayer.setTextureView(textureView);
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onStart() {
                // Hides the play icon whenever playback starts, including the restart after each
                // completion.
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onResume() {
                playSignImage.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int position, float progress) {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onPlaying() {
            }

            @Override
            public void onCompletion() {
                //循环播放
                videoPlayer.start();
            }
        });
        videoPlayer.setDataSource(videoUrl);
        videoPlayer.prepare();
    }

    @Override
    protected void initListener() {
        // Both views route clicks through widgetClick, so tapping either the picture or the icon
        // toggles playback.
        textureView.setOnClickListener(this);
        playSignImage.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.texture_video_preview:
            case R.id.img_play_video_preview:
                // Worked trace: after onResume, playing is true. The first tap pauses and shows
                // the icon, setting playing to false; the next tap starts again and hides the
                // icon.
                if (playing) {
                    videoPlayer.pause();
                    playSignImage.setVisibility(View.VISIBLE);
                } else {
                    videoPlayer.start();
                    playSignImage.setVisibility(View.GONE);
                }
                playing = !playing;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A video the user had paused resumes when the screen comes back, because onPause left
        // playing false and this branch starts it.
        if (!playing) {
            videoPlayer.start();
            playing = true;
            playSignImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Pausing here stops playback while the screen is hidden. Resetting the flag lets onResume
        // start playback again.
        if (playing) {
            videoPlayer.pause();
            playing = false;
            playSignImage.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the superclass call. The player is not used afterwards.
        videoPlayer.release();
    }
}
