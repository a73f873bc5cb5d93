package com.eltator.world.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrovel.library.util.ScreenUtils;

/**
 * 红点角标: a round badge with a count, pinned to the top end corner of its target view. It starts
 * hidden.
 */
public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setVisibility(View.GONE);
    }

    /**
     * @param sizeDp the badge's height (and least width) in dp
     */
    public void setDotStyle(int sizeDp, int color) {
        int size = ScreenUtils.dpToPx(getContext(), sizeDp);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(size / 2f);
        setBackground(background);
        setMinWidth(size);
        setHeight(size);
        setPadding(size / 4, 0, size / 4, 0);
    }

    /**
     * Puts the target and this badge together in a FrameLayout that takes the target's place.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(View.generateViewId());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
