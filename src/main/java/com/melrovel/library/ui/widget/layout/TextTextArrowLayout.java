/*
 * A ViewGroup that shows two text children: a title on the left, which can take a smaller,
 * recoloured second line, and a right-hand text that can carry compound drawables such as an arrow
 * icon. The constructor reads the styled attributes into fields first, then builds both children
 * and adds them in a fixed order. onMeasure and onLayout read the children back by index, title at
 * 0 and right text at 1. Horizontally the right text follows the title after leftMargin or is
 * pinned to the right padding edge; vertically it sits above the title. onDraw strokes optional
 * top and bottom border lines with one shared Paint and Path.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

public class TextTextArrowLayout extends ViewGroup {

    /**
     * Keeps the constructor's context for the two init methods, which need it before any child
     * exists.
     */
    private Context context;
    /**
     * Sizes are plain numbers read with getInt, not dimensions. The title and right text sizes go
     * through ScreenUtils.roundTripScale and are applied in DIP units, while subTextSize goes
     * through ScreenUtils.toScaledPx into an AbsoluteSizeSpan.
     */
    private int textSize, textColor, subTextSize, subTextColor, arrowTextColor, arrowTextSize, arrowTextHintColor;
    /**
     * leftMargin is the horizontal gap between title and right text, and is also taken from the
     * width left for the right text. topMargin is the vertical gap in vertical orientation.
     * textDiffDistance shifts whichever child is shorter, but only under TOP or BOTTOM gravity.
     */
    private int leftMargin, drawablePadding,arrowDrawablePadding, topMargin,textDiffDistance;
    /**
     * Applies only to the right text; the title's line count is fixed at one or two in initViews.
     */
    private int maxLines;
    private boolean arrowTextBold;
    /**
     * arrowTextMoney switches the right text to SERIF, hasArrow supplies a default right icon,
     * textBetween pins the right text to the right padding edge, and arrowTextMatch gives the
     * right text the exact remaining width.
     */
    private boolean arrowTextMoney,hasArrow,textBetween,arrowTextMatch;
    private boolean arrowTextGravityCenter;//arrow_text居中显示
    private boolean arrowTextGravityCenterVertical;//arrow_text垂直居中
    private boolean arrowTextGravityEnd;//arrow_text居右并垂直居中
    private Drawable textDrawable;
    private Drawable arrowLeftDrawable;
    private Drawable arrowRightDrawable;
    private Drawable arrowTextBackground;
    /**
     * onLayout compares this with == against TOP, BOTTOM, LEFT and RIGHT, so any other value,
     * including combined flags, takes the centring branch.
     */
    private int gravity = Gravity.CENTER;//子view对齐方式，支持top,bottom,center(横向)及left,right,center(纵向)
    private boolean leftTextBold;
    /**
     * Any value other than HORIZONTAL is laid out as the vertical stack.
     */
    private int orientation = LinearLayout.HORIZONTAL;
    /**
     * Line-spacing multiplier, applied to the title only when a sub line exists.
     */
    private float textMultiplier = 1.2f;

    private String subText;

    /**
     * Both children are created in initViews; textView is child 0 and arrowTextView is child 1.
     */
    private AppCompatTextView textView;
    private AppCompatTextView arrowTextView;

    private String text;
    private String arrowText;
    private String arrowTextHint;
    private boolean topBorder;
    private boolean bottomBorder;

    private int borderColor;
    private int borderPadding;
    private int borderWidth;

    /**
     * One Paint and one Path serve both borders; onDraw resets the path before each line, so the
     * two strokes never join.
     */
    private Paint borderPaint;
    private Path borderPath;

    /**
     * A positive value becomes a fixed layout size for the right text; the default 0 means
     * WRAP_CONTENT.
     */
    private int arrowTextWidth;
    private int arrowTextHeight;

    public TextTextArrowLayout(Context context) {
        this(context, null);
    }

    public TextTextArrowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes must run before initViews, because the children are configured entirely from
     * the fields it fills.
     */
    public TextTextArrowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
        initViews();
    }

    /**
     * 初始化属性
     */
    private void initAttributes(AttributeSet attrs) {
        // Defaults are 10dp for drawable padding, arrow drawable padding and topMargin, and 15dp
        // for leftMargin.
        int normalMargin = ScreenUtils.dpToPx(context, 10);
        int normalMarginOuter = ScreenUtils.dpToPx(context, 15);

        // The TypedArray is read once and recycled at the end of this method, so every read has to
        // happen before that call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextTextArrowStyleable);

        int arrowTextWidthDef = 0;
        int arrowTextHeightDef = 0;

        int gravityDef = Gravity.CENTER;
        //基础属性
        textSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaTextSize, 14);
        textColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaTextColor, ColorUtils.getColor(context, R.color.color_main_black));
        subTextSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaSubTextSize, 14);
        subTextColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaSubTextColor, ColorUtils.getColor(context, R.color.color_666666));
        arrowTextColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextColor, ColorUtils.getColor(context, R.color.color_666666));
        arrowTextSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaArrowTextSize, 14);
        arrowTextHintColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextHintColor, ColorUtils.getColor(context,R.color.color_666666));
        arrowTextWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextWidth, arrowTextWidthDef);
        arrowTextHeight = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextHeight, arrowTextHeightDef);
        leftMargin = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaLeftMargin, normalMarginOuter);
        drawablePadding = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaDrawablePadding, normalMargin);
        arrowDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowDrawablePadding, normalMargin);
        topMargin = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTopMargin, normalMargin);
        textDiffDistance = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTextDiffDistance, 0);
        // The right text defaults to at most two lines, each ellipsized at the end.
        maxLines = typedArray.getInt(R.styleable.TextTextArrowStyleable_android_maxLines, 2);
        arrowTextBold = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextBold, false);
        arrowTextMoney = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_mArrowTextMoney, false);
        hasArrow = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaHasArrow, false);
        textBetween = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextBetween, false);
        arrowTextMatch = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextMatch, false);
        arrowTextGravityCenter = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityCenter, false);
        arrowTextGravityCenterVertical = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityCenter_Vertical, false);
        arrowTextGravityEnd = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityEnd, false);

        //drawable属性
        textDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaTextDrawable);
        arrowLeftDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowLeftDrawable);
        arrowRightDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowRightDrawable);
        arrowTextBackground = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowTextBackground);
        gravity = typedArray.getInt(R.styleable.TextTextArrowStyleable_android_gravity, gravityDef);
        leftTextBold = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_leftTextBold,false);
        orientation = typedArray.getInt(R.styleable.TextTextArrowStyleable_android_orientation, LinearLayout.HORIZONTAL);
        textMultiplier = typedArray.getFloat(R.styleable.TextTextArrowStyleable_ttaTextMultiplier, 1.2f);


        text = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaText);
        subText = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaSubText);
        arrowText = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaArrowText);
        arrowTextHint = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaArrowTextHint);

        //边线属性
        topBorder  = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTopBorder, false);
        bottomBorder = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaBottomBorder, false);
        // The default here is a raw pixel value, so an unset border is one pixel wide, not one dp.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaBorderWidth, 1);
        borderPadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaBorderPadding, 0);
        borderColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaBorderColor, ColorUtils.getColor(context, R.color.color_d8d8d8));
        typedArray.recycle();
        //需要绘制边线
        setWillNotDraw(false);
        // The setWillNotDraw(false) call above is needed because a ViewGroup skips onDraw by
        // default. The paint and path are created here, so a border turned on later by
        // setHasBottomBorder draws too.
        borderPaint = new Paint();
        borderPaint.setDither(true);
        // STROKE style makes drawPath draw the open two-point path as a line borderWidth thick.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPath = new Path();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        textView = new AppCompatTextView(context);
        arrowTextView = new AppCompatTextView(context);

        //有箭头
        if (hasArrow && (arrowLeftDrawable == null && arrowRightDrawable == null)) {
            arrowRightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow_more_grey);
        }
        //有副title
        CharSequence s = null;
        // The title becomes text, a newline, then subText. The size and colour spans run from the
        // newline to the end, so only the sub line is restyled. For example, "Name" and "Alice"
        // give "Name\nAlice" with start 4 and spans over 4 to 10.
        if (subText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            s = builder;
            // The title passes through StringUtils.nullToEmpty before the newline is appended.
            builder.append(StringUtils.nullToEmpty(text));
            int start = builder.length();
            builder.append("\n");
            builder.append(subText);
            builder.setSpan(new AbsoluteSizeSpan(
                            ScreenUtils.toScaledPx(
                                    (float) subTextSize
                            )
                    ), start, builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            builder.setSpan(new ForegroundColorSpan(subTextColor), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setLineSpacing(1f, textMultiplier);
        }

        //左边的title
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.roundTripScale(textSize));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        // Two fixed lines when a sub line was built, otherwise one; anything longer is cut with an
        // end ellipsis.
        textView.setLines(s != null ? 2 : 1);
        textView.setText((s != null ? s : text));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null);
        // Drawable padding is applied only when a title drawable exists, so a bare title has no
        // leading gap.
        textView.setCompoundDrawablePadding(textDrawable != null ? drawablePadding : 0);
        textView.setIncludeFontPadding(false);
        if (leftTextBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        //右边的文字
        arrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.roundTripScale(arrowTextSize));
        arrowTextView.setText(arrowText);
        arrowTextView.setMaxLines(maxLines);
        arrowTextView.setTextColor(arrowTextColor);
        arrowTextView.setHint(arrowTextHint);
        arrowTextView.setHintTextColor(arrowTextHintColor);
        arrowTextView.setEllipsize(TextUtils.TruncateAt.END);
        arrowTextView.setIncludeFontPadding(false);
        // Adds 4dp of extra spacing between lines of the right text, with a multiplier of 1.
        arrowTextView.setLineSpacing(ScreenUtils.dpToPx(getContext(),4), 1f);
        arrowTextView.setCompoundDrawablesWithIntrinsicBounds(arrowLeftDrawable, null, arrowRightDrawable, null);
        // This local shadows the field of the same name. It becomes arrowDrawablePadding only when
        // the right text has at least one drawable.
        int drawablePadding = 0;
        if (arrowLeftDrawable != null || arrowRightDrawable != null) {
            drawablePadding = arrowDrawablePadding;
        }
        arrowTextView.setCompoundDrawablePadding(drawablePadding);
        // The three gravity flags are applied in turn and each setGravity replaces the last, so
        // End wins over CenterVertical, which wins over Center.
        if (arrowTextGravityCenter) {
            arrowTextView.setGravity(Gravity.CENTER);//居中
        }
        //垂直居中
        if (arrowTextGravityCenterVertical) {
            arrowTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (arrowTextGravityEnd){
            arrowTextView.setGravity(GravityCompat.END | Gravity.CENTER_VERTICAL);
        }
        if (arrowTextBold) {
            arrowTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Applied after the bold typeface and replacing it, so with both flags set the right text
        // is SERIF and not bold.
        if (arrowTextMoney) {
            arrowTextView.setTypeface(Typeface.SERIF);
        }
        if (arrowTextBackground != null) {
            arrowTextView.setBackgroundDrawable(arrowTextBackground);
        }

        // The order of these two addView calls fixes the child indices that onMeasure and onLayout
        // rely on. The title gets the ViewGroup default of WRAP_CONTENT in both directions.
        addView(textView);
        addView(arrowTextView, new LayoutParams(arrowTextWidth > 0 ? arrowTextWidth : LayoutParams.WRAP_CONTENT, arrowTextHeight > 0 ? arrowTextHeight : LayoutParams.WRAP_CONTENT));
    }

    /**
     * The spec sizes are taken only under EXACTLY; 0 means the size is built from the children
     * plus padding and margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量子view
        if (getChildCount() == 2) {
            //EXACTLY时的尺寸，否则为0
            int specWidth = resolveWidthSpec(widthMeasureSpec);
            int specHeight = resolveHeightSpec(heightMeasureSpec);
            //获取子view
            View textChildView = getChildAt(0);
            View arrowTextChildView = getChildAt(1);

            if (orientation == LinearLayout.HORIZONTAL) {
                if (!arrowTextMatch) {
                    // Both children are measured against the parent's own specs, each at its own
                    // layout params.
                    measureChildren(widthMeasureSpec, heightMeasureSpec);
                } else {
                    //右边文字占满剩余宽度
                    measureChild(textChildView, widthMeasureSpec, heightMeasureSpec);
                    // Gives the right text exactly the width left after the title, both horizontal
                    // paddings and leftMargin, clamped at 0 when that is negative. For example,
                    // 1080 - 300 - 30 - 30 - 45 = 675.
                    int arrowTextChildViewWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            Math.max(specWidth - textChildView.getMeasuredWidth()
                                            - getPaddingLeft() - getPaddingRight()
                                            - leftMargin
                                    , 0)
                            , MeasureSpec.EXACTLY);
                    arrowTextChildView.measure(arrowTextChildViewWidthMeasureSpec, heightMeasureSpec);
                }

                //测量自身
                int width = specWidth;
                // Wrap width is the two children side by side plus leftMargin and padding, for
                // example 300 + 200 + 45 + 60 = 605.
                if (width == 0) {
                    int arrowTextView1 = arrowTextChildView.getMeasuredWidth();
                    width = textChildView.getMeasuredWidth() + arrowTextView1 + leftMargin + getPaddingLeft() + getPaddingRight();
                }
                int height = specHeight;
                // Wrap height is the taller child plus vertical padding, because both children
                // share one row.
                if (height == 0) {
                    int maxLeftViewHeight = Math.max(textChildView.getMeasuredHeight(), arrowTextChildView.getMeasuredHeight());
                    height = maxLeftViewHeight + getPaddingTop() + getPaddingBottom();
                }
                if (arrowTextChildView instanceof AppCompatTextView) {
                    AppCompatTextView appCompatTextView = ((AppCompatTextView) arrowTextChildView);
                    // Caps the right text at the space beside the title. The cap is set after this
                    // pass has already measured the child, so it does not change the width just
                    // measured.
                    int maxWidth = width - textChildView.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - leftMargin;
                    appCompatTextView.setMaxWidth(maxWidth);
                }
                setMeasuredDimension(width, height);
            } else {
                // Vertically, the width is the wider child plus padding, and the height is both
                // children stacked plus topMargin and padding.
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                int width = specWidth;
                if (width == 0) {
                    int maxWidth = Math.max(textChildView.getMeasuredWidth(), arrowTextChildView.getMeasuredWidth());
                    width = maxWidth + getPaddingLeft() + getPaddingRight();
                }
                int height = specHeight;
                if (height == 0) {
                    int textChildHeight = textChildView.getMeasuredHeight(), arrowTextChildHeight = arrowTextChildView.getMeasuredHeight();
                    height = textChildHeight + arrowTextChildHeight + topMargin + getPaddingTop() + getPaddingBottom();
                }
                setMeasuredDimension(width, height);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //调整子view位置
        View textChildView = getChildAt(0);
        View arrowTextChildView = getChildAt(1);
        if (orientation == LinearLayout.HORIZONTAL) {
            // The title starts at the left padding; r1 is its right edge.
            int l1 = getPaddingLeft();
            int r1 = l1 + textChildView.getMeasuredWidth();

            // b1 is the title's bottom edge. Under TOP it is the title's own height, so the top is
            // 0; under BOTTOM it is the parent height; otherwise the title is centred. For
            // example, a parent of 120 and a title of 40 give b1 = 80 and a top of 40.
            int b1;
            if (Gravity.TOP == gravity){
                b1 = textChildView.getMeasuredHeight();
            }else if (Gravity.BOTTOM == gravity){
                b1 = getMeasuredHeight();
            }else {
                b1 = getMeasuredHeight() / 2 + textChildView.getMeasuredHeight() / 2;
            }

            //左边较矮时按textDiffDistance偏移
            if (Gravity.TOP == gravity){
                if (textChildView.getMeasuredHeight()<arrowTextChildView.getMeasuredHeight()){
                    b1 += textDiffDistance;
                }
            }else if (Gravity.BOTTOM == gravity){
                if (textChildView.getMeasuredHeight()<arrowTextChildView.getMeasuredHeight()){
                    b1 -= textDiffDistance;
                }
            }

            textChildView.layout(r1 - textChildView.getMeasuredWidth(), b1 - textChildView.getMeasuredHeight(), r1, b1);

            // l2 is the right text's right edge: the right padding edge under textBetween,
            // otherwise leftMargin past the title. For example, r1 = 330, a width of 200 and a
            // margin of 45 give l2 = 575 and a left of 375.
            int l2 = r1;
            if (textBetween){l2 = getMeasuredWidth() - getPaddingRight();}
            else{l2 += arrowTextChildView.getMeasuredWidth() + leftMargin;}

            // b2 follows the same gravity rule as b1, using the right text's own height.
            int b2;
            if (Gravity.TOP == gravity){
                b2 = arrowTextChildView.getMeasuredHeight();
            }else if (Gravity.BOTTOM == gravity){
                b2 = getMeasuredHeight();
            }else {
                b2 = getMeasuredHeight() / 2 + arrowTextChildView.getMeasuredHeight() / 2;
            }

            //右边较矮时按textDiffDistance偏移
            if (Gravity.TOP == gravity){
                if (textChildView.getMeasuredHeight()>arrowTextChildView.getMeasuredHeight()){
                    b2 += textDiffDistance;
                }
            }else if (Gravity.BOTTOM == gravity){
                if (textChildView.getMeasuredHeight()>arrowTextChildView.getMeasuredHeight()){
                    b2 -= textDiffDistance;
                }
            }

            arrowTextChildView.layout(l2 - arrowTextChildView.getMeasuredWidth(), b2 - arrowTextChildView.getMeasuredHeight(), l2, b2);
        } else {
            //纵向时右边的文字在上，左边的title在下
            int r1;
            // r1 is the right text's right edge. Under LEFT its left is 0; under RIGHT its right
            // is the parent width; otherwise it is centred horizontally. Padding is not applied in
            // this branch.
            if (Gravity.LEFT == gravity){
                r1 = arrowTextChildView.getMeasuredWidth();
            }else if (Gravity.RIGHT == gravity){
                r1 = getMeasuredWidth();
            }else {
                r1 = getMeasuredWidth() / 2 + arrowTextChildView.getMeasuredWidth() / 2;
            }
            // The right text's top is 0, so its bottom equals its measured height.
            int b1 = arrowTextChildView.getMeasuredHeight();
            arrowTextChildView.layout(r1 - arrowTextChildView.getMeasuredWidth(), b1 - arrowTextChildView.getMeasuredHeight(), r1, b1);
            int r2;
            if (Gravity.LEFT == gravity){
                r2 = textChildView.getMeasuredWidth();
            }else if (Gravity.RIGHT == gravity){
                r2 = getMeasuredWidth();
            }else {
                r2 = getMeasuredWidth() / 2 + textChildView.getMeasuredWidth() / 2;
            }
            // t2 is the title's bottom: the right text's bottom plus topMargin plus the title's
            // height, leaving a topMargin gap. For example, 40 + 10 + 50 = 100, so the title spans
            // 50 to 100.
            int t2 = b1 + textChildView.getMeasuredHeight() + topMargin;
            textChildView.layout(r2 - textChildView.getMeasuredWidth(), t2 - textChildView.getMeasuredHeight(), r2, t2);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topBorder) {
            borderPath.reset();
            // Both lines are inset by borderPadding at each end, and their y is moved by half the
            // stroke width so the whole stroke stays inside the view. For example, borderWidth 2
            // draws the top line at y 1 and the bottom line at height - 1.
            borderPath.moveTo(borderPadding + 0, (float) (0 + borderWidth / 2.0));
            borderPath.lineTo(getWidth() - borderPadding, (float) (0 + borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (bottomBorder) {
            borderPath.reset();
            borderPath.moveTo(borderPadding + 0, (float) (getHeight() - borderWidth / 2.0));
            borderPath.lineTo(getWidth() - borderPadding, (float) (getHeight() - borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * Only a redraw is requested, because the border does not affect the measured size.
     */
    public void setHasBottomBorder(boolean flag) {
        bottomBorder = flag;
        invalidate();
    }

    /**
     * Returns the size only under EXACTLY; AT_MOST and UNSPECIFIED return 0, which onMeasure reads
     * as sizing from the children.
     */
    private int resolveWidthSpec(int spec) {
        int type = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int width = 0;
        switch (type) {
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        return width;
    }

    /**
     * Same rule as resolveWidthSpec, applied to the height spec.
     */
    private int resolveHeightSpec(int spec) {
        int type = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int height = 0;
        switch (type) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        return height;
    }


    /**
     * A resource id of 0 is ignored and the current title is kept. Any new title replaces the
     * whole text, including a sub line built in initViews.
     */
    public void setText(int text) {
        if (textView != null && text != 0) {
            textView.setText(text);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * A resource id of 0 is ignored and the current right text is kept.
     */
    public void setArrowText(@StringRes int text) {
        if (arrowTextView != null && text != 0) {
            arrowTextView.setText(text);
        }
    }

    /**
     * Returns the right-side child itself, so callers can style it directly.
     */
    public AppCompatTextView getmArrowTextView() {
        return arrowTextView;
    }
    public void setArrowText(String text) {
        if (arrowTextView != null) {
            arrowTextView.setText(text);
        }
    }

    public void setArrowText(CharSequence text) {
        if (arrowTextView != null) {
            arrowTextView.setText(text);
        }
    }

    /**
     * Returns the title view's whole text through StringUtils.trimCharSequence. When subText was
     * set, that text also holds the newline and the sub line.
     */
    public String getText() {
        return textView != null ? StringUtils.trimCharSequence(textView.getText()) : null;
    }

    public String getArrowText() {
        return arrowTextView != null?StringUtils.trimCharSequence(arrowTextView.getText()):null;
    }


    /**
     * 设置右边显示的drawable
     */
    public void setArrowRightDrawable(@DrawableRes int rightDrawable) {
        if (arrowTextView != null) {
            arrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
        }
    }

    /**
     * Passing 0 for the right position removes the right drawable, including the default arrow
     * icon from hasArrow.
     */
    public void setArrowLeftDrawable(int leftDrawable) {
        if (arrowTextView != null) {
            arrowTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,0,0);
        }
    }

    /**
     * Returns the value read from attributes at construction; no setter changes it.
     */
    public int getSubTextSize() {
        return subTextSize;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

}
