/*
 * Text view that reads an integer text size and max-line count from the dpTextView styleable,
 * falling back to 14 and 10, then applies the size in dp units, ellipsizes overflow at the end and
 * drops the extra font padding.
 */
package com.eltator.world.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.eltator.world.R;

public class DpTextView extends AppCompatTextView
{
    private int textSize = 14;
    private int maxLines = 10;

    public DpTextView(Context context)
    {
        this(context,null);
    }

    public DpTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public DpTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs)
    {
        // The attribute indices are positional, with 1 for text size and 0 for max lines, so they
        // follow the styleable's declared order; views built in code with no attrs keep the field
        // defaults.
        TypedArray typedArray = attrs == null ? null : getResources().obtainAttributes(attrs, R.styleable.dpTextView);
        if(typedArray != null)
        {
            textSize = typedArray.getInteger(1,14);
            maxLines = typedArray.getInteger(0,10);
            typedArray.recycle();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
    }
}
