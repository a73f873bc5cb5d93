/*
 * Looping loading animation in which a line grows outward from the horizontal centre, fades as it
 * widens, and then restarts. A Handler message invalidates the view and reposts itself every
 * frameDelay milliseconds, so each message advances one drawn step. Visibility changes restart or
 * cancel this loop, and detaching clears it.
 */
package com.eltator.world.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class VideoLoadingProgressbar extends View{
    private int viewWidth;
    private int viewHeight;
    /**
     * This is the line length in pixels. It grows by 30 on each draw and resets to resetPosition
     * once it passes the view width.
     */
    private int progress=100;
    private int resetPosition=100;

    private int color= Color.WHITE;

    private int frameDelay=20;
    private Paint paint=new Paint();

    private Handler refreshHandler;

    public VideoLoadingProgressbar(Context context) {
        this(context,null);
    }

    public VideoLoadingProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public VideoLoadingProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Each message schedules the next, so the loop runs until its messages are removed.
        refreshHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                invalidate();
                sendEmptyMessageDelayed(1,frameDelay);
            }
        };
        if (getVisibility()==View.VISIBLE) {
            refreshHandler.sendEmptyMessageDelayed(1,frameDelay);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility==View.VISIBLE) {
            // Removing the pending message first keeps a single loop running when the view becomes
            // visible again.
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1,frameDelay);
        }else{
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        paint.setStrokeWidth(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress +=30;
        if (progress>viewWidth){
            progress=resetPosition;
        }
        // Alpha falls linearly with width and is floored at 30. For example, width 300 with
        // progress 150 gives 128, and progress 280 gives 17, which is raised to 30.
        int alpha=255-progress*255/viewWidth;
        if (alpha<30){
            alpha=30;
        }
        paint.setAlpha(alpha);
        float startX=viewWidth/2.0F-(float) progress/2;
        float stopX=viewWidth/2.0F+(float) progress /2;
        canvas.drawLine(startX,0,stopX,viewHeight,paint);
    }
}
