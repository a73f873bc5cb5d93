// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, not served on Maven Central; the real one
// plays through ijkplayer's native libraries). A video renderer, so this one decodes nothing: it is
// a FrameLayout holding its controller, and keeps the player's state (set up, playing, paused,
// released) as the real one moves through it.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    public static final int TYPE_IJK = 111;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private int playerType = TYPE_IJK;
    private int currentState = STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private TxVideoPlayerController controller;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts from idle; this player becomes the manager's current one.
     */
    public void start() {
        if (currentState == STATE_IDLE) {
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            currentState = STATE_PLAYING;
        }
    }

    public void restart() {
        if (currentState == STATE_PAUSED) {
            currentState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            currentState = STATE_PAUSED;
        }
    }

    public void release() {
        currentState = STATE_IDLE;
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }
}
