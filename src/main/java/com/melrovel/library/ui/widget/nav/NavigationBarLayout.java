/*
 * Builds a navigation bar as a ConstraintLayout whose children are all created in code: an
 * optional back icon on the left, an optional edit label on the right with up to four compound
 * drawables, an optional red badge beside the title, and a centered single-line bold title. Styled
 * attributes are read once in the constructor. initViews then adds the children, gives them fixed
 * ids and wires them with one ConstraintSet; in the IDE preview, previewInEditMode fills in
 * placeholder texts and runs initViews instead. Clicks on the back icon and the edit label go
 * through onClick to a ToolbarListener, chosen by view id, and onDraw strokes whichever of the
 * four border lines are enabled. Most setters change only a child that already exists, except
 * setImageBackVisibility, which builds the back icon on demand.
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
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

/**
 * <p>
 * Describe：导航条默认样式：
 * NavigationBar本质：占位图 + 上|下|左|右 four drawable + ImageBack + EditText + RedDotView + TitleText.
 */

@SuppressWarnings("all")
public class NavigationBarLayout extends ConstraintLayout implements View.OnClickListener {
    /**
     * Kept so that setters called after construction can still resolve resources and convert dp
     * values.
     */
    private Context context;
    /**
     * Each optional child stays null when its show flag was false at construction, which is why
     * the setters check for null before touching it.
     */
    private AppCompatImageView mImageView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mEditTextView;
    private AppCompatTextView mRedDotTextView;
    private String titleText;
    private String editText;
    /**
     * Not read from the attributes; it gets a value only in the preview or through setRedDotText.
     */
    private String redDotText;
    private int editTextSize;
    private int editTextColor;
    private int titleTextSize;
    private int titleTextColor;
    private boolean showImageBack;
    private boolean showEdit;
    private boolean showRedDot;
    /**
     * Comes from the navBarFitsSystemWindows attribute, not from the View property of the same
     * name; when true, initViews pads the top by the status bar height.
     */
    private boolean fitsSystemWindows;
    private Drawable editTextBackground;
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private int backResId;
    /**
     * barHeight and iconPadding are filled in initViews and reused by setImageBackVisibility, so a
     * back icon added later matches the size of one created at construction.
     */
    private int barHeight;
    private int iconPadding;
    private ToolbarListener navigationBarClickListener;

    private boolean borderLeft;
    private boolean borderTop;
    private boolean borderRight;
    private boolean borderBottom;
    private int borderWidth;
    private int borderColor;
    /**
     * Both exist only when at least one border flag is true, and onDraw touches them only under
     * those same flags.
     */
    private Paint borderPaint;
    private Path borderPath;

    public NavigationBarLayout(Context context) {
        this(context, null);
    }

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. initBorderPaint needs the border flags, width and color, and initViews
     * needs every show flag, so the attributes must be read first. In edit mode initViews has
     * already run from previewInEditMode inside initAttributes, and the guard keeps the children
     * from being added twice.
     */
    public NavigationBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        /* 边框线 */
        initBorderPaint();
        /* 初始化视图 */
        if (!isInEditMode()) initViews();
        /* ViewGroup默认不执行onDraw，关闭后才能绘制边框线 */
        setWillNotDraw(false);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Defaults for missing attributes: title size 18 and edit size 14 (integers later applied
        // as sp), back icon and status bar padding on, edit label and red dot off, all borders off
        // with a 2 px width.
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.NavigationBarLayoutStyleable);
        this.titleText = array.getString(R.styleable.NavigationBarLayoutStyleable_navBarTitleText);
        this.editText = array.getString(R.styleable.NavigationBarLayoutStyleable_navBarEditText);
        this.titleTextSize = array.getInt(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextSize, 18);
        this.titleTextColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextColor, ColorUtils.getColor(this.context, R.color.color_323233));
        this.editTextSize = array.getInt(R.styleable.NavigationBarLayoutStyleable_navBarEditTextSize, 14);
        this.editTextColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
        this.showImageBack = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowImageBack, true);
        this.showEdit = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowEdit, false);
        this.showRedDot = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowRedDot, false);
        this.fitsSystemWindows = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarFitsSystemWindows, true);
        this.backResId = array.getResourceId(R.styleable.NavigationBarLayoutStyleable_navBarBackResId, R.mipmap.icon_back);
        this.drawableLeft = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableLeft);
        this.drawableTop = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableTop);
        this.drawableRight = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableRight);
        this.drawableBottom = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableBottom);
        this.editTextBackground = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarEditTextBackground);
        // 边框线
        this.borderLeft = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderLeft, false);
        this.borderTop = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderTop, false);
        this.borderRight = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderRight, false);
        this.borderBottom = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderBottom, false);
        this.borderWidth = array.getDimensionPixelSize(R.styleable.NavigationBarLayoutStyleable_navBarBorderWidth, 2);
        this.borderColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBorderColor, ColorUtils.getColor(this.context, R.color.color_line));
        // Recycling here is fine because every value has already been copied into a field before
        // previewInEditMode runs.
        array.recycle();
        /* 在使用IDE的预览模式时将使用此方法初始化视图 */
        this.previewInEditMode();
    }

    private void initBorderPaint() {
        if (this.borderLeft || this.borderTop || this.borderRight || this.borderBottom) {
            this.borderPaint = new Paint();
            this.borderPath = new Path();
            // 防抖动
            this.borderPaint.setDither(true);
            // 线或空心
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth(this.borderWidth);
            this.borderPaint.setAntiAlias(true);
        }
    }

    /**
     * Only stores the flag, and only initViews reads it; once the constructor has run, a back icon
     * can still be added or shown through setImageBackVisibility.
     */
    public void setShowImageBack(boolean showImageBack) {
        this.showImageBack = showImageBack;
    }

    private void initViews() {
        // Fixed sizes come from ScreenUtils.dpToPx. The 50dp title margin keeps the title clear of
        // the back icon and the edit label on both sides.
        this.iconPadding = ScreenUtils.dpToPx(context, 15);
        int redDotMargin = ScreenUtils.dpToPx(context, 3);
        int redDotSize = ScreenUtils.dpToPx(context, 18);
        int titleMargin = ScreenUtils.dpToPx(context, 50);
        this.barHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);

        // 4.4以上支持状态栏沉浸式，可以把NavgationLayout自身顺移高度的距离即可 Paddings
        if (ProcessUtils.isKitKatOrLater() && !isInEditMode() && this.fitsSystemWindows) {
            // Padding the top by the status bar height moves the children, which ConstraintLayout
            // places inside its padding, below the status bar, while the bar's own background
            // still covers the full bounds.
            setPadding(0, ScreenUtils.getStatusBarHeight(this.context), 0, 0);
        }

        if (this.showImageBack) {
            // 1.imageback
            this.mImageView = new AppCompatImageView(this.context);
            // Ids are set before addView because both ConstraintSet and onClick identify the
            // children by these ids.
            this.mImageView.setId(R.id.iv_nav_bar_back);
            this.mImageView.setPadding(iconPadding, 0, iconPadding, 0);
            // initAttributes already falls back to icon_back; this check also covers a resource id
            // of zero.
            this.mImageView.setImageResource(this.backResId > 0 ? this.backResId : R.mipmap.icon_back);
            this.mImageView.setOnClickListener(this);
            this.addView(this.mImageView);
        }

        if (this.showEdit) {
            // 2.edittext | drawable
            this.mEditTextView = new AppCompatTextView(this.context);
            this.mEditTextView.setPadding(this.iconPadding, 0, this.iconPadding, 0);
            this.mEditTextView.setId(R.id.tv_nav_bar_edit);
            this.mEditTextView.setTextColor(editTextColor);
            this.mEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.editTextSize);
            this.mEditTextView.setText(this.editText);
            this.mEditTextView.setGravity(Gravity.CENTER);
            this.mEditTextView.setOnClickListener(this);
            // Only an explicit background replaces the TextView default; the compound drawables
            // read from the attributes are applied next through updateEditTextDrawables.
            if (this.editTextBackground != null) {
                this.mEditTextView.setBackground(this.editTextBackground);
            }
            // 更新图标
            updateEditTextDrawables();
            this.addView(this.mEditTextView);
        }

        if (this.showRedDot) {
            // 3.reddot
            this.mRedDotTextView = new AppCompatTextView(this.context);
            this.mRedDotTextView.setId(R.id.tv_nav_bar_red_dot);
            this.mRedDotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            this.mRedDotTextView.setTextColor(Color.WHITE);
            // In the preview this text is "99+". At runtime redDotText is still null here, so the
            // badge starts empty until setRedDotText is called.
            this.mRedDotTextView.setText(this.redDotText);
            this.mRedDotTextView.setGravity(Gravity.CENTER);
            this.mRedDotTextView.setBackgroundResource(R.drawable.shape_bkg_nav_red_dot);
            this.addView(this.mRedDotTextView);
        }

        // 4.title
        this.mTitleTextView = new AppCompatTextView(this.context);
        this.mTitleTextView.setId(R.id.tv_nav_bar_title);
        this.mTitleTextView.setGravity(Gravity.CENTER);
        this.mTitleTextView.setLines(1);
        this.mTitleTextView.setMaxEms(10);
        this.mTitleTextView.setSingleLine(true);
        this.mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.mTitleTextView.setTextColor(titleTextColor);
        this.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
        this.mTitleTextView.setText(this.titleText);
        this.mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        this.addView(this.mTitleTextView);

        // 约束
        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the layout params of the children added above so the connections below can
        // be layered on top; it has to run after every addView.
        constraintSet.clone(this);

        // title
        constraintSet.constrainWidth(this.mTitleTextView.getId(), 0);
        // A width of 0 means match constraints, so the title spans between the 50dp margins from
        // both edges: on a 360dp-wide bar it gets 260dp, centered, and longer text ends in an
        // ellipsis. Its height is the bar height, measured from the top of the padded area.
        constraintSet.constrainHeight(this.mTitleTextView.getId(), this.barHeight);
        constraintSet.connect(this.mTitleTextView.getId(), ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT, titleMargin);
        constraintSet.connect(this.mTitleTextView.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(this.mTitleTextView.getId(), ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, titleMargin);

        if (this.mRedDotTextView != null) {
            // reddot
            constraintSet.constrainWidth(this.mRedDotTextView.getId(), redDotSize);
            constraintSet.constrainHeight(this.mRedDotTextView.getId(), redDotSize);
            // The badge starts 3dp right of the title's right edge, which is the 50dp margin line,
            // and its top and bottom are tied to the title so it sits vertically centered on the
            // title row.
            constraintSet.connect(this.mRedDotTextView.getId(), ConstraintSet.LEFT,
                    this.mTitleTextView.getId(), ConstraintSet.RIGHT, redDotMargin);
            constraintSet.connect(this.mRedDotTextView.getId(), ConstraintSet.TOP,
                    this.mTitleTextView.getId(), ConstraintSet.TOP);
            constraintSet.connect(this.mRedDotTextView.getId(), ConstraintSet.BOTTOM,
                    this.mTitleTextView.getId(), ConstraintSet.BOTTOM);
        }

        if (this.mImageView != null) {
            // imageback
            constraintSet.constrainWidth(this.mImageView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The back icon is as tall as the bar, and its width wraps the image plus 15dp padding
            // on each side, so the touch area is larger than the icon.
            constraintSet.constrainHeight(this.mImageView.getId(), this.barHeight);
            constraintSet.connect(this.mImageView.getId(), ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(this.mImageView.getId(), ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }

        if (this.mEditTextView != null) {
            // edittext | drawable
            constraintSet.constrainWidth(this.mEditTextView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(this.mEditTextView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tying top and bottom to the parent centers the edit label vertically. Horizontally
            // only the right edge is tied, so the wrap-content label hugs the right side.
            constraintSet.connect(this.mEditTextView.getId(), ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(this.mEditTextView.getId(), ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(this.mEditTextView.getId(), ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }

        // Writes all the collected constraints back onto the children; nothing above takes effect
        // until this call.
        constraintSet.applyTo(this);
    }

    /**
     * Does anything only inside the IDE preview. It colors a bar that has no background, fills
     * placeholders for a missing title, edit text (only when no left or right drawable is set) and
     * badge, then builds the views. It runs before initBorderPaint because it is called from
     * initAttributes.
     */
    private void previewInEditMode() {
        if (!isInEditMode()) return;
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_nav_bar));
        }

        if (this.titleText == null) {
            this.titleText = "标题";
        }
        if (this.editText == null && this.drawableLeft == null && this.drawableRight == null) {
            this.editText = "编辑";
        }
        if (this.redDotText == null) {
            this.redDotText = "99+";
        }
        // 初始化视图
        initViews();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored. Only the back icon and the edit label register
        // this handler, and their ids decide which callback runs.
        if (navigationBarClickListener != null) {
            if (v.getId() == R.id.iv_nav_bar_back) {
                navigationBarClickListener.onBackClick(v);
            } else if (v.getId() == R.id.tv_nav_bar_edit) {
                navigationBarClickListener.onEditClick(v);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each line is moved inward by half the stroke width, because a STROKE is centered on its
        // path. With the default 2 px width the left line runs at x = 1 and covers x 0 to 2, fully
        // inside the view. Dividing by 2.0 keeps odd widths exact, so 3 px gives 1.5.
        super.onDraw(canvas);
        if (this.borderLeft) {
            // One path is reused for all four edges, so it is reset before each line; otherwise
            // earlier segments would be stroked again.
            borderPath.reset();
            borderPath.moveTo(0 + (float) (borderWidth / 2.0), 0);
            borderPath.lineTo(0 + (float) (borderWidth / 2.0), getHeight());
            canvas.drawPath(borderPath, borderPaint);
        }

        if (this.borderTop) {
            borderPath.reset();
            borderPath.moveTo(0, 0 + (float) (borderWidth / 2.0));
            borderPath.lineTo(getWidth(), 0 + (float) (borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }

        if (this.borderRight) {
            borderPath.reset();
            // The right and bottom lines are measured from getWidth and getHeight at every draw,
            // so they follow the current size.
            borderPath.moveTo(getWidth() - (float) (borderWidth / 2.0), 0);
            borderPath.lineTo(getWidth() - (float) (borderWidth / 2.0), getHeight());
            canvas.drawPath(borderPath, borderPaint);
        }

        if (this.borderBottom) {
            borderPath.reset();
            borderPath.moveTo(0, getHeight() - (float) (borderWidth / 2.0));
            borderPath.lineTo(getWidth(), getHeight() - (float) (borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    public void setNavBarTitle(int resId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(resId);
        }
    }

    public void setNavBarTitle(CharSequence charSequence) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(charSequence);
        }
    }

    /**
     * Takes a color resource id and resolves it through ColorUtils; setNavBarTitleColorInt takes a
     * color value that is already resolved.
     */
    @SuppressWarnings("deprecation")
    public void setNavBarTitleColor(@ColorRes int color) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(ColorUtils.getColor(context, color));
        }
    }

    public void setNavBarTitleColorInt(int color) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    public void setNavBarEditText(int resId) {
        if (mEditTextView != null) {
            mEditTextView.setText(resId);
        }
    }

    public void setNavBarEditText(String value) {
        if (mEditTextView != null) {
            mEditTextView.setText(value);
        }
    }

    public AppCompatImageView getmImageView() {
        return mImageView;
    }

    /**
     * INVISIBLE keeps the label's space in the layout, so nothing shifts. The red badge, by
     * contrast, uses GONE.
     */
    public void setNavBarEditTextVisibility(boolean visibility) {
        if (mEditTextView != null) {
            mEditTextView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setImageBackVisibility(boolean visibility) {
        // Builds the back icon on demand, with the same setup as initViews, when it was not
        // created at construction; later calls reuse it.
        if (mImageView == null) {
            this.mImageView = new AppCompatImageView(this.context);
            this.mImageView.setId(R.id.iv_nav_bar_back);
            this.mImageView.setPadding(iconPadding, 0, iconPadding, 0);
            this.mImageView.setImageResource(this.backResId > 0 ? this.backResId : R.mipmap.icon_back);
            this.mImageView.setOnClickListener(this);
            this.addView(this.mImageView);

            // 约束
            ConstraintSet constraintSet = new ConstraintSet();
            // imageback
            constraintSet.constrainWidth(this.mImageView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // This set is built fresh rather than cloned from the layout, and holds only the back
            // icon's constraints: full bar height, tied to the parent's left and top edges.
            constraintSet.constrainHeight(this.mImageView.getId(), this.barHeight);
            constraintSet.connect(this.mImageView.getId(), ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(this.mImageView.getId(), ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            // 应用约束
            constraintSet.applyTo(this);
        }
        // INVISIBLE hides the icon but keeps its space.
        mImageView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNavBarEditTextEnable(boolean flag) {
        if (mEditTextView != null) {
            mEditTextView.setEnabled(flag);
        }
    }

    public AppCompatTextView getmTitleTextView() {
        return mTitleTextView;
    }

    public AppCompatTextView getmEditTextView() {
        return mEditTextView;
    }

    /**
     * Does nothing when the badge was not created, and in that case the value is not stored
     * either. When StringUtils rejects the value, the badge is hidden with GONE. An accepted value
     * shows the badge, and text of three or more characters is capped: "7" and "42" show as they
     * are, while "100" or "250" show "99+".
     */
    public void setRedDotText(String value) {
        if (this.mRedDotTextView != null) {
            this.redDotText = value;
            if (!StringUtils.isPositiveInteger(this.redDotText)) {
                this.mRedDotTextView.setVisibility(View.GONE);
            } else {
                this.mRedDotTextView.setVisibility(View.VISIBLE);
                if (redDotText.length() >= 3) {
                    this.mRedDotTextView.setText("99+");
                } else {
                    this.mRedDotTextView.setText(this.redDotText);
                }
            }
        }
    }

    /**
     * Reapplies the four stored drawables at their intrinsic sizes with 5dp between icon and text.
     * Call it after setmEditDrawLeft, which only updates the field.
     */
    @SuppressWarnings("deprecation")
    public void updateEditTextDrawables() {
        if (this.mEditTextView != null) {
            this.mEditTextView.setGravity(Gravity.CENTER);
            this.mEditTextView.setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft, this.drawableTop, this.drawableRight, this.drawableBottom);
            this.mEditTextView.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 5));
        }
    }

    /**
     * Applies drawRight without storing it, so a later updateEditTextDrawables brings back the
     * stored drawableRight.
     */
    public void setEditDrawRight(Drawable drawRight) {
        if (this.mEditTextView != null) {
            this.mEditTextView.setGravity(Gravity.CENTER);
            this.mEditTextView.setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft, this.drawableTop, drawRight, this.drawableBottom);
            this.mEditTextView.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 5));
        }
    }

    /**
     * Only stores the drawable; it appears once updateEditTextDrawables runs.
     */
    public void setmEditDrawLeft(Drawable drawLeft) {
        this.drawableLeft = drawLeft;
    }

    /**
     * Does not update backResId, so a back icon created later by setImageBackVisibility still uses
     * the attribute value.
     */
    public void setBackImageResource(@DrawableRes int resId) {
        if (mImageView != null) {
            mImageView.setImageResource(resId);
        }
    }

    /**
     * Passing null stops click dispatch, since onClick checks for a listener first.
     */
    public void setOnNavigationBarClickListener(ToolbarListener navigationBarClickListener) {
        this.navigationBarClickListener = navigationBarClickListener;
    }
}
