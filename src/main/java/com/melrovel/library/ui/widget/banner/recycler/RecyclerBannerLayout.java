/*
 * Shows a horizontally paged banner built on a RecyclerView, with a dot, numeric or no page
 * indicator chosen by indicatorStyle. After construction has read the XML attributes and wired the
 * views, callers set the adapter and options through the chained setters and then call
 * setupBanner. setupBanner caches the real item count, builds the indicator views for the style
 * and starts auto play. A scroll listener maps the page PagerSnapHelper settles on to an item
 * index and updates the selected dot or the "n/total" text. Auto play is a Runnable on a
 * TaskScheduler that scrolls one page and reposts itself; touches and window attach or detach
 * start or stop it.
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
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.banner.TaskScheduler;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBannerLayout extends FrameLayout {

    private int indicatorPadding = 10;
    private int indicatorMargin = 10;
    private int selectedIndicatorRes = R.drawable.shape_indicator_white_radius;
    private int unselectedIndicatorRes = R.drawable.shape_indicator_gray_radius;
    private int indicatorHeight;
    private int delayTime = 5000;
    private int scrollTime = 800;
    private int titleBackground;
    private int titleHeight;
    private int titleTextColor;
    private int titleTextSize;
    private int pageMargin;
    private int defaultImageRes;
    /**
     * Index of the indicator selected last; createIndicators resets it to 0 and the scroll
     * listener replaces it on each snapped page.
     */
    private int currentPosition;
    /**
     * Read by updateIndicatorStyle, createIndicators and the scroll listener: 1, 4, 5 and 6 show
     * dots, 2 shows the number in numIndicator, 3 in numIndicatorInside, and any other value hides
     * them all.
     */
    private int indicatorStyle = 1;
    private float ratio;
    private boolean autoPlay = false;
    private boolean indicatorShown = true;
    private boolean loop = true;
    /**
     * Set only through setAdapter; its countItems gives the real item count that itemCount caches.
     */
    private BaseRecyclerBannerAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout indicatorLayout;
    private TextView titleView;
    private TextView numIndicator;
    private TextView numIndicatorInside;
    private List<AppCompatImageView> indicatorViews;
    /**
     * Stays 0 until setupBanner or refreshData runs, so startAutoPlay and the auto play task do
     * nothing before then.
     */
    private int itemCount = 0;
    private TaskScheduler taskScheduler = new TaskScheduler();
    /**
     * Advances one page per run and posts itself again, so it repeats until removed from
     * taskScheduler or until the guard fails.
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
                    // Only a fully visible item counts; while none is, the call returns
                    // NO_POSITION (-1), which the step below turns into 0.
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                }
                // With 5 adapter positions, 3 becomes 4 and 4 wraps to 0.
                if (firstVisiblePosition < dataTotal - 1) {
                    firstVisiblePosition += 1;
                } else {
                    firstVisiblePosition = 0;
                }
                recyclerView.smoothScrollToPosition(firstVisiblePosition);
                taskScheduler.postDelayed(autoPlayTask, delayTime);
            }
        }
    };

    public RecyclerBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initViews must follow readAttributes because it checks defaultImageRes, and initRecycler
        // must follow initViews because it configures the recyclerView found there.
        readAttributes(context, attrs);
        initViews(context);
        initRecycler();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With no XML attributes the field initialisers are kept, so delayTime stays 5000 and ratio stays 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerBannerStyleable);

            indicatorPadding = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_padding, 10);

            indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_margin, 10);

            selectedIndicatorRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_selected, R.drawable.shape_indicator_white_radius);

            unselectedIndicatorRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_unselected, R.drawable.shape_indicator_gray_radius);

            indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_height, 0);

            delayTime = typedArray.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_delay_time, 5000);

            scrollTime = typedArray.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_scroll_time, 800);

            titleBackground = typedArray.getColor(R.styleable.RecyclerBannerStyleable_rcv_banner_title_background, -1);

            titleHeight = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_title_height, -1);

            titleTextColor = typedArray.getColor(R.styleable.RecyclerBannerStyleable_rcv_banner_title_textColor, -1);

            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_title_textSize, -1);

            pageMargin = typedArray.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_pageMargin, 0);

            defaultImageRes = typedArray.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_default_image, R.mipmap.bkg_placeholder_goods_banner);

            ratio = typedArray.getFloat(R.styleable.RecyclerBannerStyleable_rcv_banner_ratio, 0f);

            autoPlay = typedArray.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_auto_play, false);

            loop = typedArray.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_loop, true);
        }
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated children join this layout and rootView is this
        // layout itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_banner, this, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_banner);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_circle_indicator);
        titleView = (TextView) rootView.findViewById(R.id.tv_banner_title);
        numIndicator = (TextView) rootView.findViewById(R.id.tv_banner_num_indicator);
        numIndicatorInside = (TextView) rootView.findViewById(R.id.tv_banner_num_indicator_inside);
        // In the layout editor preview with a placeholder resource set, every indicator and the
        // title are hidden.
        if (isInEditMode() && defaultImageRes > 0) {
            indicatorLayout.setVisibility(GONE);
            numIndicator.setVisibility(GONE);
            numIndicatorInside.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    private void initRecycler() {
        indicatorViews = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        ScrollSpeedLinearLayoutManger gallery = new ScrollSpeedLinearLayoutManger(getContext());
        // ScrollSpeedLinearLayoutManger starts vertical, so this call is what makes paging
        // horizontal.
        gallery.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gallery);
        // The helper settles each drag or fling on one page; its findSnapView gives the page that
        // the listener reports.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        //将SnapHelper attach到RecyclerView
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The parameter and the local currentPosition shadow the fields, so the outer
                // instance is referenced explicitly.
                RecyclerView.LayoutManager layoutManager = RecyclerBannerLayout.this.recyclerView.getLayoutManager();
                if (layoutManager == null || snapHelper == null) {
                    return;
                }
                View snapView = snapHelper.findSnapView(layoutManager);
                RecyclerView.Adapter adapter = RecyclerBannerLayout.this.recyclerView.getAdapter();
                if (snapView == null || adapter == null) {
                    return;
                }
                int currentPosition = layoutManager.getPosition(snapView);
                if (adapter instanceof BaseRecyclerBannerAdapter) {
                    int realCount = ((BaseRecyclerBannerAdapter) adapter).countItems();
                    // Folds an adapter position into a real item index: countItems 4 and position
                    // 9 give index 1.
                    currentPosition = currentPosition % realCount;
                }
                // Unselect the stored dot, then select the new one; after updateIndicatorStyle
                // handles styles 2 and 3 the list is empty, so the bounds checks skip both and
                // only the text below changes.
                if (!ListUtils.isIndexOutOfBounds(indicatorViews, RecyclerBannerLayout.this.currentPosition)) {
                    indicatorViews.get(RecyclerBannerLayout.this.currentPosition).setImageResource(unselectedIndicatorRes);
                }
                if (!ListUtils.isIndexOutOfBounds(indicatorViews, currentPosition)) {
                    indicatorViews.get(currentPosition).setImageResource(selectedIndicatorRes);
                }
                RecyclerBannerLayout.this.currentPosition = currentPosition;
                // Shows the 1-based page over the cached total: index 2 with itemCount 5 reads
                // "3/5".
                switch (indicatorStyle) {
                    case 2:
                        numIndicator.setText((currentPosition + 1) + "/" + itemCount);
                        break;
                    case 3:
                        numIndicatorInside.setText((currentPosition + 1) + "/" + itemCount);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the width: 1080 wide with ratio 0.5 and indicatorHeight 0 gives 540,
            // capped by resolveSize when the parent limits it.
            int heightSize = (int) (ratio * widthSize) + indicatorHeight;
            // Measuring again with EXACTLY specs makes the children measure against the
            // ratio-derived size too, not just this view.
            super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(widthSize, widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(resolveSize(heightSize, heightMeasureSpec), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses on press and schedules anew on release, cancel or outside, so a page never moves
        // under the finger and the full delay follows the release; the event still goes to super.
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

    @Override
    protected void onAttachedToWindow() {
        // Resumes the cycle each time the view is attached; before setupBanner itemCount is 0, so
        // nothing is posted yet.
        super.onAttachedToWindow();
        if (autoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending task regardless of loop, unlike stopAutoPlay, so no scroll stays
        // scheduled for a detached view.
        taskScheduler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    public RecyclerBannerLayout setupBanner() {
        // Call after setAdapter and the style and play setters, since it reads their state;
        // without an adapter itemCount becomes 0.
        itemCount = adapter != null ? adapter.countItems() : 0;
        // With one item or none updateIndicatorStyle is skipped, so the indicator views keep
        // whatever state they already had.
        if (itemCount > 1) {
            updateIndicatorStyle();
        }
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Call after the adapter's data changes so the count, indicators and auto play follow; without
     * an adapter it does nothing.
     */
    public void refreshData() {
        if (adapter != null) {
            itemCount = adapter.countItems();
            setupBanner();
        }
    }

    private void updateIndicatorStyle() {
        switch (indicatorStyle) {
            case 1:
            case 4:
            case 5:
            case 6:
                numIndicator.setVisibility(GONE);
                numIndicatorInside.setVisibility(GONE);
                titleView.setVisibility(GONE);
                indicatorLayout.setVisibility(VISIBLE);
                createIndicators();
                break;

            case 2:
                // Dots are removed so the scroll listener only updates the text; the row itself
                // stays visible.
                indicatorViews.clear();
                indicatorLayout.removeAllViews();
                indicatorLayout.setVisibility(VISIBLE);
                numIndicatorInside.setVisibility(GONE);
                titleView.setVisibility(GONE);
                numIndicator.setVisibility(VISIBLE);
                // Starts at the first page, "1/5" for five items; the scroll listener updates it
                // afterwards.
                numIndicator.setText("1/" + itemCount);
                break;

            case 3:
                indicatorViews.clear();
                indicatorLayout.removeAllViews();
                indicatorLayout.setVisibility(VISIBLE);
                numIndicator.setVisibility(GONE);
                titleView.setVisibility(GONE);
                numIndicatorInside.setVisibility(VISIBLE);
                numIndicatorInside.setText("1/" + itemCount);
                break;

            // Any unlisted style hides every indicator and the title.
            default:
                indicatorLayout.setVisibility(GONE);
                numIndicator.setVisibility(GONE);
                numIndicatorInside.setVisibility(GONE);
                titleView.setVisibility(GONE);
                break;
        }
    }

    private void createIndicators() {
        // Rebuilding from scratch keeps indicatorViews and the row's children in the same order as
        // item indices, which the scroll listener depends on.
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        // Matches the first dot being selected below, so the next scroll unselects the right one.
        currentPosition = 0;

        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Padding becomes both side margins, so neighbouring dots sit 2 × indicatorPadding
            // apart: 20 px with the default 10.
            params.leftMargin = indicatorPadding;
            params.rightMargin = indicatorPadding;

            final AppCompatImageView indicator = new AppCompatImageView(getContext());
            indicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                indicator.setImageResource(selectedIndicatorRes);
            } else {
                indicator.setImageResource(unselectedIndicatorRes);
            }
            indicatorViews.add(indicator);

            // Each listed style adds the dot the same way; createIndicators is only reached for
            // styles 1, 4, 5 and 6.
            if (indicatorStyle == 1 || indicatorStyle == 4) {
                indicatorLayout.addView(indicator, params);
            } else if (indicatorStyle == 5) {
                indicatorLayout.addView(indicator, params);
            } else if (indicatorStyle == 6) {
                indicatorLayout.addView(indicator, params);
            }
        }
    }

    public void startAutoPlay() {
        // Uses the cached itemCount rather than the adapter, so it only schedules after
        // setupBanner or refreshData; removing first prevents stacked tasks.
        if (loop && itemCount > 1) {
            taskScheduler.removeCallbacks(autoPlayTask);
            taskScheduler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        // With loop false startAutoPlay schedules nothing, so there is nothing to remove.
        if (loop) {
            taskScheduler.removeCallbacks(autoPlayTask);
        }
    }

    /**
     * Only stored: it takes effect on the next setupBanner, attach or touch, and the task checks
     * it again on each run.
     */
    public RecyclerBannerLayout setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Checked by startAutoPlay and stopAutoPlay; set it before setupBanner.
     */
    public RecyclerBannerLayout setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * Read by the next setupBanner, which rebuilds the indicators for this style when there is
     * more than one item.
     */
    public RecyclerBannerLayout setIndicatorStyle(int style) {
        indicatorStyle = style;
        return this;
    }

    public RecyclerBannerLayout setAdapter(BaseRecyclerBannerAdapter adapter) {
        // A null adapter is only logged; the previous adapter, if any, stays in place.
        if (adapter == null) {
            LogUtils.error("bannerAdapter must be not null");
        } else {
            this.adapter = adapter;
            recyclerView.setAdapter(this.adapter);
        }
        return this;
    }

    public RecyclerView getRcvBanner(){
        return recyclerView;
    }
}
