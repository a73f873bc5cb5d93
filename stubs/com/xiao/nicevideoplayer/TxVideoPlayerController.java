// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, not served on Maven Central): the
// player's overlay, with the cover image and the title; a tap on it starts the player, pauses it
// while it plays and plays it on while paused.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

    private final ImageView image;
    private final TextView title;
    private NiceVideoPlayer niceVideoPlayer;

    public TxVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.BLACK);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(this);
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        this.niceVideoPlayer = niceVideoPlayer;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * The cover image, for the caller to load.
     */
    public ImageView imageView() {
        return image;
    }

    @Override
    public void onClick(View v) {
        if (niceVideoPlayer == null) {
            return;
        }
        if (niceVideoPlayer.isIdle()) {
            niceVideoPlayer.start();
        } else if (niceVideoPlayer.isPlaying()) {
            niceVideoPlayer.pause();
        } else if (niceVideoPlayer.isPaused()) {
            niceVideoPlayer.restart();
        }
    }
}
