// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, not served on Maven Central): keeps the
// player that started last, so a screen can pause it when it leaves, resume it when it comes back
// and release it when it closes.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer videoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (this.videoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            this.videoPlayer = videoPlayer;
        }
    }

    /**
     * Pauses the current player while it plays.
     */
    public void suspendNiceVideoPlayer() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    /**
     * Plays the current player on if suspendNiceVideoPlayer paused it.
     */
    public void resumeNiceVideoPlayer() {
        if (videoPlayer != null && videoPlayer.isPaused()) {
            videoPlayer.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * @return true when the player took the back press (leaving full screen or a small window);
     * this player shows neither, so back is never taken
     */
    public boolean onBackPressd() {
        return false;
    }
}
