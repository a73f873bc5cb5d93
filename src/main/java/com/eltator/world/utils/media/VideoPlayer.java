/*
 * Wraps one MediaPlayer in a small state machine kept in the state field, which most calls check
 * first so a call made in the wrong state returns quietly instead of reaching MediaPlayer. The
 * TextureView listener owns the Surface: it creates one when the texture becomes available and
 * releases it when the texture is destroyed, while fitVideo rescales the view whenever the video
 * or the view changes size. Player callbacks move state forward, and progressTask runs on the
 * main-looper Handler only while state is PLAYING.
 */
package com.eltator.world.utils.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.melrovel.library.util.LogUtils;

/**
 * 视频播放器：MediaPlayer 播放，画面渲染到 TextureView 上
 * 用法：setTextureView → reset → setOnStateChangeListener → setDataSource → prepare（异步）。
 * start() 在准备完成之前调用时会记下，准备完成后自动开始播放；pause() 取消这个记录。
 * 播放期间每 500 毫秒在主线程回调一次进度。
 */

public class VideoPlayer {
    private static final String TAG = VideoPlayer.class.getSimpleName();
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * RELEASED is terminal: no method moves state away from it, and the methods that would touch
     * the released MediaPlayer return first.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_RELEASED = 7;

    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private OnStateChangeListener onStateChangeListener;
    private final Handler handler;

    private int state = STATE_IDLE;
    /**
     * 是否要播放：start() 置为 true，pause() 置为 false；准备完成时据此决定是否开始播放
     */
    private boolean playWhenPrepared;
    private int videoWidth;
    private int videoHeight;

    public interface OnStateChangeListener {
        /**
         * 从头开始播放（准备完成后首次播放，或播放完后重新播放）
         */
        void onStart();

        /**
         * 暂停后继续播放
         */
        void onResume();

        /**
         * 播放进度
         *
         * @param position 当前播放位置（毫秒）
         * @param progress 当前位置占总时长的比例，0 到 1
         */
        void onProgress(int position, float progress);

        /**
         * 准备完成，时长可用
         */
        void onPrepared();

        /**
         * 第一帧画面已渲染
         */
        void onPlaying();

        /**
         * 播放到结尾
         */
        void onCompletion();
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Any state other than PLAYING ends the loop, so a task still queued after a pause or
            // completion neither reports stale progress nor reschedules itself.
            if (state != STATE_PLAYING) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (onStateChangeListener != null) {
                // e.g. position 1500 of a 6000 ms duration gives 0.25; a duration of 0 or less
                // reports 0 instead of dividing by it.
                onStateChangeListener.onProgress(position, duration > 0 ? (float) position / duration : 0f);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayer(Context context) {
        // Progress ticks are posted to the main looper whatever thread builds the player.
        handler = new Handler(context.getMainLooper());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onPrepared();
                }
                // onPrepared has already set PREPARED, so start takes its first branch, fires
                // onStart and begins the progress loop.
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onStateChangeListener != null) {
                    onStateChangeListener.onPlaying();
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                handler.removeCallbacks(progressTask);
                if (onStateChangeListener != null) {
                    onStateChangeListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.errorWithTag(TAG, "play error: " + what + ", " + extra);
                state = STATE_ERROR;
                // No listener method covers errors, so a failure shows only in the log and in
                // getDuration returning 0.
                handler.removeCallbacks(progressTask);
                // 已处理，不再回调 onCompletion
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // The size can arrive before or after the surface; fitVideo also runs from
                // attachSurface and on view resize, so whichever comes last applies the transform.
                fitVideo();
            }
        });
    }

    /**
     * 设置渲染视频的View
     */
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                attachSurface(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                fitVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // A released MediaPlayer must not be called, so only a live player is detached.
                if (state != STATE_RELEASED) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true tells TextureView it may release the SurfaceTexture now, since
                // the Surface built on it was just freed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // A texture that already exists does not fire the available callback for this new
        // listener, so the surface is attached here.
        if (textureView.isAvailable()) {
            attachSurface(textureView.getSurfaceTexture());
        }
    }

    private void attachSurface(SurfaceTexture surfaceTexture) {
        if (state == STATE_RELEASED) {
            return;
        }
        // The previous Surface is freed before it is replaced, so a texture that comes back does
        // not leave the old one allocated.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        fitVideo();
    }

    /**
     * 按视频宽高比缩放画面，居中完整显示
     */
    private void fitVideo() {
        if (textureView == null || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // e.g. a 1080x1920 view and a 1920x1080 video give scale min(0.5625, 1.778) = 0.5625, so
        // the video fits as 1080x607.5; TextureView stretches the frame to fill the view, so the
        // matrix scales x by 1 and y by 607.5/1920 ≈ 0.316 about the centre, letterboxing it.
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * 设置播放地址：本地路径或网络地址
     */
    public void setDataSource(String path) {
        if (state == STATE_RELEASED) {
            return;
        }
        try {
            mediaPlayer.setDataSource(path);
            state = STATE_INITIALIZED;
            // reset 之后画面需要重新关联
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, "setDataSource " + path + ": " + e);
            // Failure leaves state ERROR, so the following prepare() returns at once instead of
            // calling prepareAsync.
            state = STATE_ERROR;
        }
    }

    /**
     * 异步准备，完成后回调 onPrepared
     */
    public void prepare() {
        if (state != STATE_INITIALIZED) {
            return;
        }
        state = STATE_PREPARING;
        mediaPlayer.prepareAsync();
    }

    public void start() {
        playWhenPrepared = true;
        // COMPLETED counts as a fresh start: MediaPlayer plays again from the beginning, and this
        // is reported as onStart rather than onResume.
        if (state == STATE_PREPARED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            if (onStateChangeListener != null) {
                onStateChangeListener.onStart();
            }
            startProgress();
        } else if (state == STATE_PAUSED) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            if (onStateChangeListener != null) {
                onStateChangeListener.onResume();
            }
            startProgress();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * 回到未设置地址的状态，可重新 setDataSource；是否要播放的记录保留
     */
    public void reset() {
        if (state == STATE_RELEASED) {
            return;
        }
        // The Surface is kept, which is why setDataSource sets it again on the reset player; the
        // stored video size is cleared so fitVideo waits for the new video's size.
        handler.removeCallbacks(progressTask);
        mediaPlayer.reset();
        state = STATE_IDLE;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void release() {
        if (state == STATE_RELEASED) {
            return;
        }
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
        state = STATE_RELEASED;
        // Dropping the listener lets the host be collected; the TextureView listener stays in
        // place, but attachSurface and the destroyed callback check for RELEASED.
        onStateChangeListener = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 视频总时长（毫秒），未准备完成时为 0
     */
    public int getDuration() {
        // Only states reached after a successful prepare ask MediaPlayer, which reports an error
        // when asked for the duration in IDLE, INITIALIZED, PREPARING or ERROR.
        if (state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Calls made directly on the returned player go around the state field, so state does not
     * reflect them.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void startProgress() {
        // Removing first keeps a single progress loop even when start runs twice in a row.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }
}
