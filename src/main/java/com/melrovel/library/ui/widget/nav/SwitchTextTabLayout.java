/*
 * Shows two or three single-line text tabs (left, an optional middle and right) in one row of
 * equal-width slots, with optional vertical divider lines and an optional downward triangle under
 * the selected tab. The constructor reads the XML attributes first and then builds the tabs,
 * because tab creation styles each tab from the attribute values and the starting selected
 * position. A tap on a tab goes through a debounced click listener into selectTab, which restores
 * the old tab's unselected style, applies the selected style to the new one, updates selectedPos
 * and notifies the listener. selectedPos is shared by tab creation, drawing and selection, and
 * tabNum is the divisor for the slot widths in both measuring and drawing.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.listener.DebouncedClickListener;
import com.melrovel.library.listener.OnViewSwapListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;

public class SwitchTextTabLayout extends ViewGroup {
    private Context context;
    private int leftTextColor;
    private int middleTextColor;
    private int rightTextColor;
    private int selectedTextColor;
    /**
     * Pixel size from the attributes. It is turned back through ScreenUtils.pxToDp and applied in
     * DIP units whenever a tab is styled.
     */
    private int selectedTextSize;
    private int textSize;
    /**
     * When above zero, every tab is measured at exactly this height. When zero, each tab's height
     * comes from the parent's height spec.
     */
    private int tabTextHeight;
    private int tabMinWidth;
    /**
     * Height of the triangle. The same band is added below the tabs in onMeasure and kept clear of
     * dividers in onDraw. It is 0 when the indicator is off.
     */
    private int indicatorHeight;
    private int leftIndicatorColor;
    private int middleIndicatorColor;
    private int rightIndicatorColor;
    private int dividerWidth;
    private int dividerColor;
    private String leftText;
    private String middleText;
    private String rightText;
    private Drawable leftBackground;
    private Drawable middleBackground;
    private Drawable rightBackground;
    private Drawable defaultBackground;
    private Drawable bottomDrawable;
    private AppCompatTextView leftTab;
    private AppCompatTextView middleTab;
    private AppCompatTextView rightTab;
    private boolean showIndicator;
    private boolean textBold;
    /**
     * When true, selection changes only the text size, boldness and bottom drawable. Each tab
     * keeps its own text colour and its own background whatever its state.
     */
    private boolean fixColorAndBackground;
    /**
     * Position of the selected tab: 0 left, 1 middle, 2 right. The right tab is 2 even when there
     * is no middle tab.
     */
    private int selectedPos = 0;
    /**
     * One path reused for the indicator and for every divider. It is reset before each shape is
     * built.
     */
    private Path indicatorPath;
    private Paint indicatorPaint;
    private Paint dividerPaint;
    private OnViewSwapListener clickListener;
    /**
     * Number of equal slots the width is split into. A value above 2 makes initViews create the
     * middle tab.
     */
    private int tabNum = 2;

    public SwitchTextTabLayout(Context context) {
        this(context, null);
    }

    public SwitchTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // ViewGroup skips onDraw by default, so without this the indicator and the dividers would
        // never be painted.
        setWillNotDraw(false);
        // Attributes must be read before initViews, since createTab reads the sizes, colours,
        // backgrounds and selectedPos.
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // These defaults (16sp text, 76dp minimum width) are set before the attribute check, so
        // they also apply when the view is built in code with no attributes.
        textSize = selectedTextSize = ScreenUtils.spToPx(context, 16);
        tabMinWidth = ScreenUtils.dpToPx(context, 76);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchTextTabLayoutStyleable);
            tabTextHeight = a.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextHeight, 0);
            textSize = a.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextSize, textSize);
            selectedTextSize = a.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextSize, selectedTextSize);
            tabMinWidth = a.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabMinWidth, tabMinWidth);
            dividerWidth = a.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerWidth, 0);
            leftTextColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftTextColor, ColorUtils.getColor(context,R.color.black));
            middleTextColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleTextColor, ColorUtils.getColor(context,R.color.black));
            rightTextColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightTextColor, ColorUtils.getColor(context,R.color.black));
            selectedTextColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextColor, Color.WHITE);
            dividerColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerColor, Color.BLACK);
            leftIndicatorColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftIndicatorColor, Color.BLACK);
            middleIndicatorColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleIndicatorColor, Color.BLACK);
            rightIndicatorColor = a.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightIndicatorColor, Color.BLACK);
            // This value is normalised later in initViews.
            selectedPos = a.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedPos, selectedPos);
            tabNum = a.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabNum, 2);
            leftText = a.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftText);
            middleText = a.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleText);
            rightText = a.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightText);
            showIndicator = a.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabShowIndicator, false);
            textBold = a.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextBold, false);
            fixColorAndBackground = a.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabFixColorAndBackground, false);
            leftBackground = a.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftBackground);
            middleBackground = a.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleBackground);
            rightBackground = a.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightBackground);
            defaultBackground = a.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabDefaultBackground);
            bottomDrawable = a.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabBottomDrawable);
            // Bounds are set to the drawable's intrinsic size so it has a definite size when it is
            // attached as a bottom compound drawable.
            if(bottomDrawable != null) bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            a.recycle();
        }
    }

    /**
     * Only changes the divisor used by onMeasure and onDraw. The tabs are created once in the
     * constructor, so whether a middle tab exists was already decided then.
     */
    public void setmTabNum(int num){
        tabNum = num;
    }

    private void initViews() {
        // In the layout editor, placeholder labels fill any tab text the attributes left empty, so
        // the preview has visible tabs.
        if (isInEditMode()) {
            if (leftText == null) leftText = "我的收益";
            if (middleText == null) middleText = "我的支出";
            if (rightText == null) rightText = "团队收益";
        }

        // Each paint is created only under the same condition that onDraw checks before using it.
        // The path is needed by either feature.
        if (dividerWidth > 0 || showIndicator) {
            if (dividerWidth > 0)
                dividerPaint = createPaint(dividerWidth, dividerColor, Paint.Style.STROKE);
            if (showIndicator)
                indicatorPaint = createPaint(dividerWidth, leftIndicatorColor, Paint.Style.FILL);
            indicatorPath = new Path();
        }

        indicatorHeight = showIndicator ? ScreenUtils.dpToPx(context, 8) : 0;
        // Values 1 to 3 are kept and anything else becomes 0. For example, -1 or 7 select the left
        // tab, and 2 keeps the right tab.
        selectedPos = selectedPos > 3 || selectedPos < 1 ? 0 : selectedPos;

        leftTab = createTab(0, leftText, leftTextColor, leftBackground);
        // The middle tab exists only for three slots. A null middleTab is checked for in
        // selectTab, and tabAt returns it as null.
        middleTab = tabNum > 2 ? createTab(1, middleText, middleTextColor, middleBackground) : null;
        rightTab = createTab(2, rightText, rightTextColor, rightBackground);

        addView(leftTab);
        if (middleTab != null) addView(middleTab);
        if (rightTab != null) addView(rightTab);
    }

    /**
     * Builds one tab and styles it as selected or unselected by comparing pos with selectedPos.
     * The styling matches what selectTab later applies on each switch.
     */
    private AppCompatTextView createTab(int pos, String text, int textColor, Drawable background) {
        AppCompatTextView tab = new AppCompatTextView(context);
        tab.setLines(1);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedPos == pos ? (float) ScreenUtils.pxToDp(selectedTextSize) : ScreenUtils.pxToDp(textSize));
        tab.setMinWidth(tabMinWidth);
        tab.setText(text);
        if (textBold && selectedPos == pos)
            tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The selected tab uses the shared selected colour unless fixColorAndBackground is set;
        // otherwise the tab's own colour is used.
        tab.setTextColor(!fixColorAndBackground && selectedPos == pos ? selectedTextColor : textColor);
        // Unselected tabs share defaultBackground and the selected tab uses its own, unless
        // fixColorAndBackground keeps each tab's own background always.
        tab.setBackgroundDrawable(!fixColorAndBackground && selectedPos != pos ? defaultBackground : background);
        // Only the tab that starts selected gets the bottom drawable. selectTab moves it between
        // tabs later.
        if (bottomDrawable != null && selectedPos == pos){
            bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            tab.setCompoundDrawablesWithIntrinsicBounds( null, null, null, bottomDrawable);
        }
        // The debounced listener keeps rapid repeated taps from switching tabs more than once. pos
        // is captured, so each tab always reports its own position.
        tab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectTab(v, pos);
            }
        });
        return tab;
    }

    /**
     * Shared paint setup for the divider (stroke) and the indicator (fill), with antialiasing and
     * dithering on.
     */
    private Paint createPaint(int strokeWidth, int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(style);
        paint.setDither(true);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 1 || getChildCount() > 3)
            return;

        // Both helpers return 0 unless the spec is EXACTLY. With wrap_content, the width stays 0
        // and the height grows to the tallest child.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // Dividers are taken out of the width before it is split into tabNum slots. For example, a
        // width of 1080, 3 tabs and a 2px divider give (1080 - 4) / 3 = 358, with the remainder
        // dropped.
        int childWidth = (width - dividerWidth * (getChildCount() - 1)) / tabNum;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measure each child with an equal share of the width
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    tabTextHeight > 0 ? MeasureSpec.makeMeasureSpec(tabTextHeight, MeasureSpec.EXACTLY) :
                            getChildMeasureSpec(
                                    heightMeasureSpec,
                                    getPaddingTop() + getPaddingBottom(),
                                    child.getLayoutParams().height));
            // The height only grows here, so an exact parent height wins unless a child is taller.
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Finish the measuring step with the tallest child's height plus the indicator and the calculated width
        setMeasuredDimension(width, height + (showIndicator && getChildCount() > 1 ? indicatorHeight : 0));
    }

    /**
     * Takes the spec size only in EXACTLY mode. AT_MOST and UNSPECIFIED both give 0.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    /**
     * Uses the same rule as measureWidth: the exact size, or 0 in any other mode.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int t, int right, int b) {
        // Tabs are placed left to right, and each one after the first is pushed right by
        // dividerWidth. With widths of 358 and a 2px divider, the tabs span 0-358, 360-718 and
        // 720-1078.
        int prevRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childRight = i == 0 ? prevRight + child.getMeasuredWidth() : prevRight + child.getMeasuredWidth() + dividerWidth;
            // The bottom equals the measured height, so every tab's top is 0, and the indicator
            // band stays below the tabs.
            int childBottom = child.getMeasuredHeight();
            prevRight = childRight;
            child.layout(childRight - child.getMeasuredWidth(), childBottom - child.getMeasuredHeight(), childRight, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator is drawn first because the divider loop below resets the shared path.
        if (showIndicator && getChildCount() > 1) {
            indicatorPaint.setColor(selectedPos == 2 ? rightIndicatorColor : selectedPos == 1 ? middleIndicatorColor : leftIndicatorColor);
            // pivot is the 1-based slot of the selected tab. The right tab uses the child count,
            // so it lands in the last slot whether there are two or three tabs.
            int pivot = selectedPos == 2 ? getChildCount() : selectedPos == 1 ? 2 : 1;
            // Finds the x centre of the pivot slot. For example, a width of 1080, tabNum 3 and the
            // middle tab give 2*1080/3 - 1080/6 = 720 - 180 = 540.
            int left = (pivot * getMeasuredWidth() / tabNum) - (getMeasuredWidth() / (tabNum * 2));
            indicatorPath.reset();
            // Builds a downward triangle whose base is three indicator heights wide and lies at
            // the top of the bottom band, with its tip on the bottom edge. With an indicatorHeight
            // of 16, the base runs from 24 left of centre to 24 right of it.
            indicatorPath.moveTo(left - indicatorHeight * 3 / 2, getMeasuredHeight() - indicatorHeight);
            indicatorPath.lineTo(left + indicatorHeight * 3 / 2, getMeasuredHeight() - indicatorHeight);
            indicatorPath.lineTo(left, getMeasuredHeight());
            indicatorPath.close();
            canvas.drawPath(indicatorPath, indicatorPaint);
        }

        // Draws one divider between each pair of neighbouring tabs, from the top down to the
        // indicator band.
        if (dividerWidth > 0 && getChildCount() > 1) {
            for (int n = 0; n < getChildCount() - 1; n++) {
                // The line is centred on the slot boundary. For example, a width of 1080, tabNum 3
                // and a 2px divider give x = 359 and 719 for n = 0 and 1.
                int pivot = getMeasuredWidth() * (n + 1) / tabNum - (dividerWidth / 2);
                indicatorPath.reset();
                indicatorPath.moveTo(pivot, 0);
                indicatorPath.lineTo(pivot, getMeasuredHeight() - indicatorHeight);
                canvas.drawPath(indicatorPath, dividerPaint);
            }
        }
    }

    /**
     * Does nothing when newPos is already selected, so the listener is not called for a repeat tap
     * on the same tab.
     */
    private void selectTab(View view, int newPos) {
        if (selectedPos != newPos) {
            // Returns the old tab to its unselected look. A selectedPos with no matching case, or
            // a missing middle tab, leaves every tab unchanged here.
            switch (selectedPos) {
                case 0:
                    leftTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(textSize));
                    if (!fixColorAndBackground) {
                        leftTab.setTextColor(leftTextColor);
                        leftTab.setBackgroundDrawable(defaultBackground);
                    }
                    if (textBold)
                        leftTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if(bottomDrawable != null)
                        leftTab.setCompoundDrawables(null, null, null, null);
                    break;
                case 1:
                    if (middleTab != null) {
                        middleTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(textSize));
                        if (!fixColorAndBackground) {
                            middleTab.setTextColor(middleTextColor);
                            middleTab.setBackgroundDrawable(defaultBackground);
                        }
                        if (textBold)
                            middleTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        if(bottomDrawable != null)
                            middleTab.setCompoundDrawables(null, null, null, null);
                    }
                    break;
                case 2:
                    rightTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(textSize));
                    if (!fixColorAndBackground) {
                        rightTab.setTextColor(rightTextColor);
                        rightTab.setBackgroundDrawable(defaultBackground);
                    }
                    if (textBold)
                        rightTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if(bottomDrawable != null)
                        rightTab.setCompoundDrawables(null, null, null, null);
                    break;
            }
            // Applies the selected look to the new tab: selected text size, bold type, its own
            // background and the bottom drawable.
            switch (newPos) {
                case 0:
                    leftTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                    if (!fixColorAndBackground) {
                        leftTab.setTextColor(selectedTextColor);
                        leftTab.setBackgroundDrawable(leftBackground);
                    }
                    if (textBold)
                        leftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if(bottomDrawable != null)
                        leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                    break;
                case 1:
                    if (middleTab != null) {
                        middleTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                        if (!fixColorAndBackground) {
                            middleTab.setTextColor(selectedTextColor);
                            middleTab.setBackgroundDrawable(middleBackground);
                        }
                        if (textBold)
                            middleTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        if(bottomDrawable != null)
                            middleTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                    }
                    break;
                case 2:
                    rightTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                    if (!fixColorAndBackground) {
                        rightTab.setTextColor(selectedTextColor);
                        rightTab.setBackgroundDrawable(rightBackground);
                    }
                    if (textBold)
                        rightTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if(bottomDrawable != null)
                        rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                    break;
            }
            selectedPos = newPos;
            // Only the indicator depends on selectedPos, so a redraw is requested only when it is
            // shown. The dividers do not move.
            if (showIndicator) postInvalidate();
            // The listener gets this layout, the view passed in, and the new position.
            if (clickListener != null) clickListener.onViewSwapped(this, view, newPos);
        }
    }

    public int getSelectedTabPos() {
        return selectedPos;
    }

    public void setSelect(int position){
        // The position is the tab position (0 left, 1 middle, 2 right), and the matching tab is
        // passed to the listener. A position without a tab (the middle one of two) is ignored.
        AppCompatTextView tab = tabAt(position);
        if (tab != null) {
            selectTab(tab, position);
        }
    }

    public void setmSelectedTabPos(int position){
        // The tab matching the position is passed as the view to the listener.
        AppCompatTextView tab = tabAt(position);
        if (tab != null) {
            selectTab(tab, position);
        }
    }

    /**
     * Positions 0 and 1 give the left and middle tabs. Any other value, including 2, negatives and
     * values above 2, gives the right tab.
     */
    private AppCompatTextView tabAt(int position) {
        return position == 0 ? leftTab : position == 1 ? middleTab : rightTab;
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications from selectTab.
     */
    public void setOnSwitchTabClickListener(OnViewSwapListener clickListener) {
        this.clickListener = clickListener;
    }
}
