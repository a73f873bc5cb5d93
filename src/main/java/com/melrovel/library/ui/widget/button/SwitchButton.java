/*
 * Adds no behaviour to SwitchCompat. Each constructor passes straight to its super, so the widget
 * can be inflated from XML with or without a default style attribute.
 */
package com.melrovel.library.ui.widget.button;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * description: 开关按钮，点击切换选中状态（setChecked / isChecked）
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
