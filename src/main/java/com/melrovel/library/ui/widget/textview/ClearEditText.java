/*
 * Keeps a clear icon and swaps it in and out of the right compound-drawable slot. The view
 * registers itself for its own focus changes and text changes, and both callbacks show or hide the
 * icon. An ACTION_UP inside the icon's horizontal strip empties the text. The icon comes from the
 * XML right drawable when one is set, otherwise from a system icon.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * description: 带清除图标的输入框
 * The clear icon sits at the right end while the box has focus and holds text; touching it empties
 * the box.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept even while hidden, because hiding removes it from the compound slot and showing puts
     * this same object back.
     */
    private Drawable clearDrawable;
    /**
     * Copy of the last focus state; onTextChanged reads it, because text can change while the view
     * is not focused.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the drawable set
        // on the right in XML.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size, truncated to int. Example: 16 px text
        // gives 19 px, from 19.2.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // The view is its own focus listener. Registering another focus listener later replaces
        // it, and focus then no longer toggles the icon.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is shown, so a hidden icon never clears
        // the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit strip runs from one icon width left of the right padding edge to the view's
            // right edge. Example: width 600, right padding 20 and icon width 19 give 561 < x <
            // 600, so the padding counts as part of the target.
            boolean touchIcon = event.getX() > right - clearDrawable.getBounds().width() && event.getX() < getWidth();
            if (touchIcon) {
                setText("");
            }
        }
        // The event is still passed to super, so focus, cursor placement and click handling go on
        // as usual after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Gaining focus with empty text, or losing focus, hides the icon.
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes. setCompoundDrawables uses the bounds set in init rather
        // than the drawable's intrinsic size.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Changes made while unfocused, such as setText from code, leave the icon as it is.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
