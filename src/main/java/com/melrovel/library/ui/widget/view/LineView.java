/*
 * A plain View used as a divider whose only behaviour is a default background colour from
 * ColorUtils.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * description: 分割线，未设置背景时使用 color_line
 */
public class LineView extends View {

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Checked after the super constructor has applied the XML attributes, so a background set
        // in XML or a style is kept.
        if (getBackground() == null) {
            setBackgroundColor(ColorUtils.getColor(context, R.color.color_line));
        }
    }
}
