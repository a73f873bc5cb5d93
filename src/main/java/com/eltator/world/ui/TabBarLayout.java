/*
 * Lays out tab views in equal-width slots over a white bar, with an optional divider and an
 * optional raised half-circle at the top centre. setTabBarData builds one MainTabTextView per
 * TabbarEntity, stores it in the entity and adds it as a child, so later selection changes reach
 * each view through its entity. A click goes to handleTabClick, which swaps icon, size and text
 * colour between the old and new entity, redraws and tells the listener. Attributes are read in
 * the constructor, before any data, so selectedIndex and hasCenterBulge decide which icons
 * setTabBarData picks first.
 */
package com.eltator.world.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.tab.TabbarEntity;
import com.eltator.world.ui.view.MainTabTextView;
import com.eltator.world.ui.view.RedDotView;
import com.eltator.world.utils.PrefsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabBarLayout extends ViewGroup {
    private List<TabbarEntity> mTabEntities; //entity list
    private Context mContext;
    private OnTabClickListener mTabClickListener;

    private Paint paint;
    private Path path;
    private int textSize = 12;

    private int normalTextColor = Color.parseColor("#969799");
    private int selectedTextColor = Color.parseColor("#2F1C0B");
    /**
     * The tab lowered into the bulge is always index 2, whatever the tab count; with five tabs
     * that is the middle slot under the bulge.
     */
    private final int centerIndex = 2;

    private int borderColor;
    private int bulgeHeight;

    private int selectedIndex = 0;
    private boolean showDivider; // whether have a divider line
    private boolean hasCenterBulge; // whether have a center bulge
    private final int tabBarHeight;
    private final int bulgeRadius;
    private final int centerOffset;

    private final GradientDrawable bulgeDrawable;
    private final Rect bulgeBounds = new Rect();
    private final RectF backgroundRect = new RectF();
    private final RectF clipRect = new RectF();
    private Map<Integer, RedDotView> mRedDotViews = new HashMap<>();

    public TabBarLayout(Context context) {
        this(context, null);
    }

    public TabBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        bulgeRadius = ScreenUtils.dpToPx(context, 46) / 2;
        bulgeHeight = ScreenUtils.dpToPx(context, 12);  //height of the center bulge above the bar
        centerOffset = ScreenUtils.dpToPxFloat(context, 6f); //  text view's offset Y
        borderColor = ColorUtils.getColor(context, R.color.color_dcdcdc);

        //height of the bar without the bulge
        tabBarHeight = getResources().getDimensionPixelOffset(R.dimen.height_main_tab);

        // A white oval with a 2px border in borderColor. drawBulge sets its bounds on every draw
        // and clips it to the strip above the bar.
        bulgeDrawable = new GradientDrawable();
        bulgeDrawable.setDither(true);
        bulgeDrawable.setColor(Color.WHITE);
        bulgeDrawable.setShape(GradientDrawable.OVAL);
        bulgeDrawable.setStroke(2, borderColor);

        initAttributes(attrs);
    }

    /**
     * TabBarLayout 视图
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        // The attributes are read by position in the styleable array, so indices 0 to 6 must match
        // the order in which the attributes are declared; reordering that declaration silently
        // swaps these values. A missing attribute keeps the default set above.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TabBarLayoutStyleable);
        if (null != typedArray) {
            bulgeHeight = typedArray.getDimensionPixelOffset(2, bulgeHeight);
            textSize = typedArray.getDimensionPixelSize(6, textSize);
            normalTextColor = typedArray.getColor(4, normalTextColor);
            selectedTextColor = typedArray.getColor(5, selectedTextColor);
            selectedIndex = typedArray.getInteger(0, selectedIndex);
            showDivider = typedArray.getBoolean(3, false);
            hasCenterBulge = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }

        // paint and path are shared by drawBackground, drawDivider and drawBulge, so each of them
        // sets the colour and style or resets the path before using it.
        paint = new Paint();
        path = new Path();

        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(2);  //paint width
        paint.setAntiAlias(true);  //anti_aliasing

        // ViewGroup skips onDraw by default; without this the background, divider and bulge would
        // never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tabHeight = tabBarHeight;
        int maxHeight = 0;

        //get the height of child view
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childHeight = childView.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, childHeight);
        }
        // Height is the larger of the bar height and the tallest child plus vertical padding, then
        // the bulge strip is added on top. Example: bar 150 and tallest child 120 with no padding
        // give 150; with a 36 bulge the view is forced to exactly 186.
        int height = Math.max(tabHeight, maxHeight + getPaddingTop() + getPaddingBottom());

        if (hasCenterBulge) {  //centre point raised
            height += bulgeHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Avoid dividing with zero
        if (getChildCount() < 1) return;
        // Integer division: with a width of 1080 and seven tabs, each slot is 154 and the 2
        // leftover pixels stay unused at the right.
        int mTabWidth = getWidth() / getChildCount();

        for (int index = 0; index < getChildCount(); index++) {
            final View childView = getChildAt(index);

            // The child's right edge centers it in its slot. Example: width 1080 with five tabs
            // gives slots of 216. For index 1 with child width 100: childRight = 216 + 108 + 50 =
            // 374, so the child spans 274..374.
            int slotLeft = getPaddingLeft() + mTabWidth * index;
            int childRight = slotLeft + (mTabWidth / 2 + childView.getMeasuredWidth() / 2);

            int childBottom;
            if (hasCenterBulge) {
                // (bar + child) / 2 centers the child in the bar, and
                // the bulge strip pushes it down by bulgeHeight.
                childBottom = bulgeHeight + (tabBarHeight + childView.getMeasuredHeight()) / 2;
            } else {
                childBottom = (tabBarHeight + childView.getMeasuredHeight()) / 2;
            }
            if (hasCenterBulge && index == centerIndex) {
                // The centre tab drops the bulge offset and adds centerOffset, which raises it
                // into the bulge. Example: bar 150, child 120, bulge 36, offset 18: the other tabs
                // end at 36 + 135 = 171, the centre one at 135 + 18 = 153.
                childBottom = childBottom - bulgeHeight + centerOffset;
            }
            childView.layout(childRight - childView.getMeasuredWidth(), childBottom - childView.getMeasuredHeight(), childRight, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the fill comes first so the divider and bulge paint over it. Children are
        // drawn after onDraw returns, so the tab views appear on top of the bulge.
        drawBackground(canvas);
        drawDivider(canvas);
        drawBulge(canvas);
        super.onDraw(canvas);
    }

    private void drawDivider(Canvas canvas) {
        if (showDivider) {
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);

            path.reset();
            // With a bulge the line sits on the bar's top edge at bulgeHeight. Otherwise it sits
            // at y = 1, so the 2px stroke spans rows 0 to 2 instead of being half cut off.
            path.moveTo(0, hasCenterBulge ? bulgeHeight : 1);
            path.lineTo(getWidth(), hasCenterBulge ? bulgeHeight : 1);
            canvas.drawPath(path, paint);
        }
    }

    private void drawBulge(Canvas canvas) {
        if (hasCenterBulge) {
            bulgeBounds.left = getWidth() / 2 - bulgeRadius;
            bulgeBounds.top = 0;
            bulgeBounds.right = bulgeBounds.left + bulgeRadius * 2;
            bulgeBounds.bottom = bulgeBounds.top + bulgeRadius * 2;
            bulgeDrawable.setBounds(bulgeBounds);

            clipRect.left = bulgeBounds.left;
            clipRect.top = bulgeBounds.top;
            clipRect.right = bulgeBounds.right;
            // Only the top bulgeHeight + 1 rows of the circle are drawn, so just the cap above the
            // bar shows, and the extra row covers the line at bulgeHeight. Example: radius 69 and
            // bulge 36 give a 138px circle, of which rows 0 to 36 are kept.
            clipRect.bottom = bulgeBounds.top + bulgeHeight + 1;

            path.reset();
            path.addRect(clipRect, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            bulgeDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        backgroundRect.left = 0;
        // With a bulge, the strip above the bar is left unfilled, so only the clipped circle shows
        // there.
        backgroundRect.top = hasCenterBulge ? bulgeHeight : 0f;
        backgroundRect.right = getMeasuredWidth();
        backgroundRect.bottom = getMeasuredHeight();
        canvas.drawRect(backgroundRect, paint);
    }

    public void setTabBarData(List<TabbarEntity> entities) {
        // A null or empty list returns before anything changes; otherwise each call appends new
        // views for every entity.
        if (ListUtils.isEmpty(entities)) {
            return;
        }
        mTabEntities = entities;
        for (int index = 0; index < mTabEntities.size(); index++) {
            MainTabTextView tabTextView = new MainTabTextView(mContext);
            boolean selected = (selectedIndex == index);
            // A selected tab gets the big icon when a bulge is used and the normal selected icon
            // otherwise; every other tab gets the plain icon.
            int iconResource = selected ? (hasCenterBulge ? mTabEntities.get(index).getBigImageSrcResId() : mTabEntities.get(index).getImageSelectSrcResId()) : mTabEntities.get(index).getImageSrcResId();

            tabTextView.setIconResource(iconResource, selected);
            tabTextView.setTextViewText(mTabEntities.get(index).getTextResId());

            //set icon size
            boolean isBigSize = hasCenterBulge && selectedIndex == index;
            tabTextView.setIconBigSize(isBigSize);

            mTabEntities.get(index).setTabTextView(tabTextView);

            final int position = index;
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTabClick(v, position);
                }
            });
            final LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tabTextView, p);
        }
    }

    private void handleTabClick(View view, int position) {
        // Both indices are checked, so a click before setTabBarData, or with a stale
        // selectedIndex, does nothing, not even the listener call.
        if (ListUtils.isIndexOutOfBounds(mTabEntities, position) || ListUtils.isIndexOutOfBounds(mTabEntities, selectedIndex)) {
            return;
        }
        // the selection only moves while a user token is present
        if (position != selectedIndex && !TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
            TabbarEntity oldEntity = mTabEntities.get(selectedIndex);
            TabbarEntity newEntity = mTabEntities.get(position);

            oldEntity.getTabTextView().setIconResource(oldEntity.getImageSrcResId(), false);
            oldEntity.getTabTextView().setIconBigSize(false);
            oldEntity.getTabTextView().getmTextView().setTextColor(normalTextColor);

            // With a bulge the new tab gets the big icon and size, matching what setTabBarData
            // gives an initially selected tab.
            newEntity.getTabTextView().setIconBigSize(hasCenterBulge);
            newEntity.getTabTextView().getmTextView().setTextColor(selectedTextColor);
            newEntity.getTabTextView().setIconResource(hasCenterBulge ? newEntity.getBigImageSrcResId() : newEntity.getImageSelectSrcResId(), true);
            selectedIndex = position;
        }
        //redraw and notify the tab listener
        invalidate();
        // Reached even when the selection did not move, whether for the same tab or with no token,
        // so the listener sees every click; its boolean result is ignored.
        if (mTabClickListener != null) {
            mTabClickListener.onTabClick(view, position);
        }
    }

    /**
     * Moves the selection from code. Only the icon resources change, so text colour and icon size
     * stay as they were, and this method calls neither invalidate nor the listener.
     */
    public void setCurrentTab(int position) {
        if (position == selectedIndex) {
            return;
        }
        if (ListUtils.isIndexOutOfBounds(mTabEntities, position) || ListUtils.isIndexOutOfBounds(mTabEntities, selectedIndex)) {
            return;
        }
        TabbarEntity oldEntity = mTabEntities.get(selectedIndex);
        TabbarEntity newEntity = mTabEntities.get(position);

        oldEntity.getTabTextView().setIconResource(oldEntity.getImageSrcResId(), false);
        newEntity.getTabTextView().setIconResource(newEntity.getImageSelectSrcResId(), true);

        selectedIndex = position;
    }

    public interface OnTabClickListener {
        boolean onTabClick(View view, int position);
    }

    public void setOnTabBarClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }
}
