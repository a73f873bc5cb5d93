/*
 * Shows a horizontally paged banner: a RecyclerView, an indicator row and a placeholder image, all
 * inflated into this FrameLayout. The constructor reads XML attributes, binds the child views and
 * then sets up the RecyclerView. A PagerSnapHelper settles the RecyclerView on one page at a time,
 * and a scroll listener keeps the selected indicator in step with that page. Auto play is a
 * Runnable on a TaskScheduler: startAutoPlay counts the items and schedules it, each run
 * smooth-scrolls one page and reposts itself, and touches pause it on press and restart it on
 * release. currentPosition and itemCount are shared by these paths.
 */
package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.banner.TaskScheduler;
import com.melrovel.library.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBanner2Layout extends FrameLayout {

    private int indicatorPadding = 10;
    private int indicatorMargin = 10;
    private int selectedIndicatorRes = R.drawable.shape_indicator_ef3024_radius;
    private int unselectedIndicatorRes = R.drawable.shape_indicator_dbd8d8_radius;
    private int indicatorHeight;
    private int delayTime;
    private int scrollTime = 800;
    private int pageMargin;
    private int defaultImageRes;
    /**
     * Indicator index selected by the last scroll callback; the listener reads it to unselect the
     * old dot before storing the new index.
     */
    private int currentPosition;
    private float ratio;
    private boolean autoPlay = false;
    private boolean indicatorEnabled = true;
    private boolean loop = true;
    private RecyclerView recyclerView;
    private LinearLayout indicatorLayout;
    private List<AppCompatImageView> indicatorViews;
    private ImageView defaultImage;
    /**
     * Real item count cached by startAutoPlay; the auto play task only scrolls while it is above
     * 1.
     */
    private int itemCount = 0;
    private TaskScheduler taskScheduler = new TaskScheduler();
    /**
     * Each run advances one page and posts itself again, so the cycle repeats until the pending
     * task is removed or the guard below fails.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (itemCount > 1 && autoPlay) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int dataTotal = adapter != null ? adapter.getItemCount() : 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstVisiblePosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // Wraps after the last adapter position: with 3 positions, first visible 0 goes to
                // 1 and 2 goes to 0; a NO_POSITION result of -1 also becomes 0.
                if (firstVisiblePosition < dataTotal - 1) {
                    firstVisiblePosition++;
                } else {
                    firstVisiblePosition = 0;
                }
                recyclerView.smoothScrollToPosition(firstVisiblePosition);
                taskScheduler.postDelayed(autoPlayTask, delayTime);
            }
        }
    };

    public RecyclerBanner2Layout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerBanner2Layout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBanner2Layout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Order matters: initViews needs defaultImageRes from readAttributes for the edit-mode
        // preview, and initRecycler needs the recyclerView found by initViews.
        readAttributes(context, attrs);
        initViews(context);
        initRecycler();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without XML attributes every field keeps its initialiser, so ratio stays 0 and onMeasure
        // leaves the measured size alone.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerBannerStyleable);

            indicatorPadding = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_padding, 10);

            indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_margin, 10);

            selectedIndicatorRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_selected, R.drawable.shape_indicator_ef3024_radius);

            unselectedIndicatorRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_unselected, R.drawable.shape_indicator_dbd8d8_radius);

            indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_height, 0);

            delayTime = typedArray.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_delay_time, 5000);

            scrollTime = typedArray.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_scroll_time, 800);

            pageMargin = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_pageMargin, 0);

            defaultImageRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_default_image, R.mipmap.bkg_placeholder_goods_banner);

            ratio = typedArray.getFloat(R.styleable.RecyclerBannerStyleable_rcv_banner_ratio, 0f);

            autoPlay = typedArray.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_auto_play, false);

            loop = typedArray.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_loop, true);
        }
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated children are added to this layout and rootView is
        // this layout itself, which the lookups below search.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_banner2, this, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_banner);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_circle_indicator);
        defaultImage = (ImageView) rootView.findViewById(R.id.iv_banner_default_image);
        // Only in the layout editor preview, and only with a non-zero resource id, is the
        // placeholder image shown here.
        if (isInEditMode() && defaultImageRes > 0) {
            defaultImage.setVisibility(VISIBLE);
            defaultImage.setImageResource(defaultImageRes);
        }
    }

    private void initRecycler() {
        indicatorViews = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        ScrollSpeedLinearLayoutManger gallery = new ScrollSpeedLinearLayoutManger(getContext());
        // The layout manager's constructor defaults to vertical, so horizontal paging depends on
        // this call.
        gallery.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gallery);
        // PagerSnapHelper settles each drag or fling on one page, and its findSnapView is what the
        // listener below treats as the current page.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        //将SnapHelper attach到RecyclerView
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The callback parameter and the local currentPosition below both shadow fields,
                // hence the qualified RecyclerBanner2Layout.this references.
                RecyclerView.LayoutManager layoutManager = RecyclerBanner2Layout.this.recyclerView.getLayoutManager();
                if (layoutManager == null || snapHelper == null) {
                    return;
                }
                View snapView = snapHelper.findSnapView(layoutManager);
                RecyclerView.Adapter adapter = RecyclerBanner2Layout.this.recyclerView.getAdapter();
                if (snapView == null || adapter == null) {
                    return;
                }
                int currentPosition = layoutManager.getPosition(snapView);
                if (adapter instanceof BaseRecyclerBannerAdapter) {
                    int realCount = ((BaseRecyclerBannerAdapter) adapter).countItems();
                    // Maps an adapter position onto a real item index: countItems 4 and adapter
                    // position 9 give indicator 1. Other adapters' positions are used unchanged.
                    currentPosition = currentPosition % realCount;
                }
                // Unselect the stored dot before selecting the new one; the bounds checks skip
                // either step when indicatorViews has no entry at that index.
                if (!ListUtils.isIndexOutOfBounds(indicatorViews, RecyclerBanner2Layout.this.currentPosition)) {
                    indicatorViews.get(RecyclerBanner2Layout.this.currentPosition).setImageResource(unselectedIndicatorRes);
                }
                if (!ListUtils.isIndexOutOfBounds(indicatorViews, currentPosition)) {
                    indicatorViews.get(currentPosition).setImageResource(selectedIndicatorRes);
                }
                RecyclerBanner2Layout.this.currentPosition = currentPosition;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the width: width 1080, ratio 0.5 and indicatorHeight 40 give 580,
            // then resolveSize applies the parent's limit, so an AT_MOST 500 spec yields 500.
            int heightSize = (int) (ratio * widthSize) + indicatorHeight;
            setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press removes the pending task so the page does not move under the finger; release or
        // cancel schedules it again so the full delay counts from release. super still dispatches
        // the event.
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startAutoPlay() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Prefers the adapter's real count from countItems, falls back to getItemCount for other
        // adapters, and uses 0 with no adapter.
        itemCount = adapter instanceof BaseRecyclerBannerAdapter
                ? ((BaseRecyclerBannerAdapter) adapter).countItems()
                : (adapter != null ? adapter.getItemCount() : 0);
        if (loop && itemCount > 1) {
            // Removing first keeps repeated calls, such as one per touch release, from stacking
            // several pending tasks.
            taskScheduler.removeCallbacks(autoPlayTask);
            taskScheduler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        // With loop false startAutoPlay posts nothing, so there is nothing to remove here.
        if (loop) {
            taskScheduler.removeCallbacks(autoPlayTask);
        }
    }
}
