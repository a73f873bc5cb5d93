/*
 * Lists circles that match a search keyword, paging through CircleApi.queryCircles. The keyword
 * arrives as an argument and can be replaced later through search, which restarts at page 1.
 * Scrolling to the end waits 1.5 seconds before requesting the next page. Page 1 results replace
 * the list, and later pages are appended, with the server's isLastPage flag deciding whether more
 * can load.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.adapter.CircleAdapter;
import com.eltator.world.entity.tab.circle.QueryCircleJson;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

public class SearchResultCircleFragment extends BaseFragment {

    public static SearchResultCircleFragment newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("key_keyWord", keyword);
        SearchResultCircleFragment fragment = new SearchResultCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_circle;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_circle_searched);
        recyclerView.setLayoutManager(LayoutManagerFactory
                .createVerticalLinearLayoutManager(getContext()));
    }

    private BaseRecyclerView recyclerView;
    private CircleAdapter circleAdapter;
    /**
     * The page the next loadCircles call requests; 1 means the first page, which replaces the list
     * instead of appending.
     */
    private int pageNo = 1;
    private String keyword = "";
    /**
     * Runs the delayed load-more requests on the main thread; its pending callbacks are dropped
     * when the view is destroyed or a new search starts.
     */
    private final Handler loadMoreHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initData() {
        keyword = getArgString("key_keyWord");
        circleAdapter = new CircleAdapter(null);
        circleAdapter.bindToRecyclerView(recyclerView);
        loadCircles();
    }

    @Override
    protected void initListener() {
        circleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number advances only when the delayed request actually runs, so
                        // a load-more cancelled by search never skips a page.
                        pageNo++;
                        loadCircles();
                    }
                }, 1500);
            }
        }, recyclerView);
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
                intent.putExtra("keyId", circleAdapter.getData().get(position).getId());
                intent.putExtra("keyName", circleAdapter.getData().get(position).getTitle());
                // Tells the topic home page to open with type 1.
                intent.putExtra("keyType", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    public void onDestroyView() {
        // Removing pending callbacks stops a delayed load-more from touching the adapter after its
        // view is gone.
        loadMoreHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void loadCircles() {
        CircleApi.getInstance().queryCircles("", "", keyword, "", pageNo, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                QueryCircleJson json = (QueryCircleJson) o;
                onCirclesLoaded(json);
            }

            @Override
            public void onSecondValue(Object o) {
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                onError(error);
            }

            @Override
            public void onReset() {

            }

            private void onCirclesLoaded(QueryCircleJson json) {
                if (!ListUtils.isEmpty(json.getData().getList())) {
                    if (pageNo == 1) {
                        circleAdapter.setNewData(json.getData().getList());
                    } else {
                        circleAdapter.addData(json.getData().getList());
                    }
                    // isLastPage is compared as the text "true", so any other value, including
                    // null, leaves loading more enabled.
                    if (TextUtils.equals("true", json.getData().getIsLastPage())) {
                        circleAdapter.loadMoreEnd();
                    } else {
                        circleAdapter.loadMoreComplete();
                    }
                } else {
                    // An empty page means no results on page 1, or no further results on later
                    // pages.
                    showEmptyOrEnd();
                }
            }

            private void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                // On failure the toast is followed by the same empty or end handling as an empty
                // response.
                showEmptyOrEnd();
            }
        });
    }

    private void showEmptyOrEnd() {
        if (pageNo == 1) {
            circleAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            circleAdapter.loadMoreEnd();
        }
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Cancelling a pending load-more first stops it from incrementing pageNo after the reset
        // to 1.
        loadMoreHandler.removeCallbacksAndMessages(null);
        pageNo = 1;
        loadCircles();
    }
}
