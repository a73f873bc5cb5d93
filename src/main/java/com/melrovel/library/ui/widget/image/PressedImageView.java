/*
 * Shrinks the view to pressedScale on both axes while it is pressed and restores full size on
 * release, by hooking setPressed.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PressedImageView extends AppCompatImageView {

    private float pressedScale = 0.96f;

    public PressedImageView(Context context) {
        this(context, null);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Reads isPressed() after the super call rather than the argument. A new setScaleSize
        // value shows on the next press change.
        if (isPressed()) {
            setScaleX(pressedScale);
            setScaleY(pressedScale);
        } else {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

    public void setScaleSize(float scaleSize) {
        pressedScale = scaleSize;
    }
}
