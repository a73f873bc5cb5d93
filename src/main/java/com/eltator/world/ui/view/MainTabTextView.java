/*
 * Bottom-navigation item that stacks an image view above a text view, both created in the
 * constructor, and centres the pair in its bounds. onMeasure takes the widest child and the sum of
 * the child heights, and onLayout places the icon (child 0) and the label (child 1) from those
 * measured sizes. Callers set the image and text through the setters or reach the child views
 * through the getters.
 */
package com.eltator.world.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;

/**
 * 底部导航Item
 */
public class MainTabTextView extends ViewGroup {

    /**
     * Holds the current size mode so that setIconBigSize only rewrites the layout params when the
     * mode changes.
     */
    private boolean iconBig = false;

    private final AppCompatImageView iconView;
    private final AppCompatTextView textView;
    private final int bigIconHeight;
    private final int bigIconWidth;
    private final int smallIconHeight;
    private final int smallIconWidth;
    private final int horizontalPadding;
    private final int itemSpacing;
    private final int minHeight;

    public AppCompatImageView getmIconView() {
        return iconView;
    }

    public AppCompatTextView getmTextView() {
        return textView;
    }

    public MainTabTextView(Context context) {
        this(context, null);
    }

    public MainTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bigIconHeight = ScreenUtils.dpToPx(context, 20);
        bigIconWidth = bigIconHeight;
        smallIconHeight = ScreenUtils.dpToPx(context, 20);
        smallIconWidth = smallIconHeight;
        horizontalPadding = ScreenUtils.dpToPx(context, 15);
        itemSpacing = ScreenUtils.dpToPx(context, 2);
        minHeight = getResources().getDimensionPixelOffset(R.dimen.height_main_tab);
        // The horizontal padding enters onMeasure's width; the vertical padding is zero, so the
        // height comes from the children, itemSpacing and minHeight.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        iconView = new AppCompatImageView(context);
        textView = new AppCompatTextView(context);
        textView.setTextColor(ColorUtils.getColor(context, R.color.color_999999));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.roundTripScale(10));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setIncludeFontPadding(false);



        // The icon starts at the small size, matching iconBig's initial false. The add order makes
        // the icon child 0 and the text child 1, which onLayout relies on.
        LayoutParams iconLp = new LayoutParams(smallIconWidth, smallIconHeight);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(iconView, iconLp);
        addView(textView, textLp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount >= 2) {
            View icon = getChildAt(0);
            View text = getChildAt(1);


            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            // This is half the combined height, which centres the pair vertically. For example,
            // height 100, icon 20 and label 12 give 16, so the icon spans 34 to 54 and the label
            // 54 to 66, with no itemSpacing gap between them.
            int totalHeight = (icon.getMeasuredHeight() + text.getMeasuredHeight()) / 2;
            int halfIconWidth = icon.getMeasuredWidth() / 2;

            int iconRight = centerX + halfIconWidth;
            int iconBottom = centerY - totalHeight + icon.getMeasuredHeight();
            int iconLeft = iconRight - icon.getMeasuredWidth();
            int iconTop = iconBottom - icon.getMeasuredHeight();
            icon.layout(iconLeft, iconTop, iconRight, iconBottom);

            // The label shares the icon's centerX, and its top sits at the icon's bottom.
            int halfTextWidth = text.getMeasuredWidth() / 2;
            int textRight = centerX + halfTextWidth;
            int textBottom = iconBottom + text.getMeasuredHeight();
            int textLeft = textRight - text.getMeasuredWidth();
            int textTop = textBottom - text.getMeasuredHeight();
            text.layout(textLeft, textTop, textRight, textBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY spec contributes here. AT_MOST and UNSPECIFIED give 0, so the content
        // size wins in those modes.
        int childWidth = measureSpecWidth(widthMeasureSpec);
        int childHeight = measureSpecHeight(heightMeasureSpec);
        int maxWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);

            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            totalHeight += view.getMeasuredHeight();
        }

        // Each side is the larger of the exact spec size and the content size, and the height is
        // then raised to at least minHeight. Passing both to super as EXACTLY specs makes them the
        // measured size. For example, with no exact spec, an icon of 20 and label of 12 plus an
        // itemSpacing of 2 give 34 px before the minHeight floor.
        int measuredWidth = Math.max(childWidth, maxWidth + getPaddingLeft() + getPaddingRight());
        int measuredHeight = Math.max(childHeight, totalHeight + itemSpacing + getPaddingTop() + getPaddingBottom());
        measuredHeight = Math.max(measuredHeight, minHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    private int measureSpecWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY)
            result = size;

        return result;
    }

    private int measureSpecHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY)
            result = size;

        return result;
    }

    /**
     * 设置大图标
     *
     * @param iconBig 是否使用大ICON
     */
    public void setIconBigSize(boolean iconBig) {
        // A call with the current mode returns without touching the layout params.
        if (this.iconBig != iconBig) {
            this.iconBig = iconBig;
            ViewGroup.LayoutParams iconViewLayoutParams = iconView.getLayoutParams();
            if (iconBig) {

                //大图
                iconViewLayoutParams.width = bigIconWidth;
                iconViewLayoutParams.height = bigIconHeight;
            } else {
                //小图
                iconViewLayoutParams.width = smallIconWidth;
                iconViewLayoutParams.height = smallIconHeight;
            }
        }
    }

    /**
     * 设置图标资源
     *
     * @param resourceId  图标资源ID
     * @param selectState 选择状态
     */
    public void setIconResource(@DrawableRes int resourceId, boolean selectState) {
        iconView.setImageResource(resourceId);
    }

    /**
     * 设置文字内容
     *
     * @param resourceId 绑定文字资源ID
     */
    public void setTextViewText(@StringRes int resourceId) {
        textView.setText(resourceId);
    }

}
