package com.eltator.world.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可折叠文本: shows at most three lines; a tap unfolds the whole text and a second tap folds it again.
 */
public class SpannableFoldTextView extends AppCompatTextView {

    private static final int foldedLines = 3;
    private boolean folded = true;

    public SpannableFoldTextView(Context context) {
        this(context, null);
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(foldedLines);
        setOnClickListener(v -> {
            folded = !folded;
            setMaxLines(folded ? foldedLines : Integer.MAX_VALUE);
        });
    }
}
