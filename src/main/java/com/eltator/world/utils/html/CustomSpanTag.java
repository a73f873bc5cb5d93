/*
 * Declares a custom span tag whose nested span makes text look bold by filling and stroking each
 * glyph outline.
 */
package com.eltator.world.utils.html;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * 自定义span 标签
 */

public class CustomSpanTag extends CustomTag {

    /**
     * 字体加粗
     */
    private static class CustomFontBoldSpan extends StyleSpan {

        public CustomFontBoldSpan() {
            super(Typeface.BOLD);/*加粗*/
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The draw pass does not call super, so the bold look comes from a 1-pixel stroke
            // drawn along with the fill.
            ds.setStrokeWidth(1f);
            ds.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

}
