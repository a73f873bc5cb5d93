/*
 * Extends ListView so that scrolling back to position 0, where an inflated progress header sits,
 * asks an OnLoadMoreListener for more items. The loading and hasMore flags gate each request. The
 * caller must call onLoadMoreComplete after each load, which clears loading and hides the header,
 * and setHasMore(false) stops further requests.
 */
package com.melrovel.library.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrovel.library.R;

public class AutoLoadMoreListView extends ListView {
    private boolean loading = false;
    private boolean hasMore = true;
    private View progressView;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position 0 is the progress header added in initView, so this fires whenever the top
            // of the list is in view and no load is running.
            if (firstVisibleItem == 0 && !loading && hasMore) {
                // 自动加载
                if (loadMoreListener != null) {
                    // Setting loading first means repeated onScroll calls during the load do not
                    // fire the listener again.
                    startLoading();
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };
    private OnLoadMoreListener loadMoreListener;

    public AutoLoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        progressView = View.inflate(context, R.layout.layout_header_listview_progress, null);
        super.addHeaderView(progressView);
        finishLoading();
        // Installed through super so this internal listener drives the loading.
        super.setOnScrollListener(scrollListener);
    }

    private void finishLoading() {
        loading = false;
        progressView.setVisibility(View.GONE);
    }

    private void startLoading() {
        loading = true;
        progressView.setVisibility(View.VISIBLE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Must be called after each load; otherwise loading stays true and no further loads fire.
     */
    public void onLoadMoreComplete() {
        finishLoading();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
