/*
 * Lists the signed-in user's posts with pull-to-refresh and paged load-more. loadData requests
 * page pageIndex for the user id held by PrefsManager. On success it tags each post with an
 * adapter type, replaces the list on page 1 or appends on later pages, and updates the load-more
 * state. pageIndex is shared by refresh, delayed load-more and the error path, while handler holds
 * the pending load-more step so refresh and onDestroy can cancel it. initListener uses adapter, so
 * initData must run before it.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.MyDynamicAdapter;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.List;

public class MyDynamicActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private MyDynamicAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Starts at 1. Refresh resets it to 1, load-more raises it, and a failed later page lowers it
     * again.
     */
    private int pageIndex = 1;  // 请求页码
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_my_comment);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_my_comment);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_my_dynamic);
        // Parks the refresh spinner 200 dp down, converted to pixels, without scaling it.
        swipeRefresh.setProgressViewEndTarget(false, ScreenUtils.dpToPx(this, 200));
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter starts with no data; the first response fills it through setNewData because
        // pageIndex is 1.
        adapter = new MyDynamicAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        loadData();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queued load-more steps are dropped first. Otherwise one could run after the
                // reset and push pageIndex past 1 while page 1 is still loading.
                handler.removeCallbacksAndMessages(null);
                pageIndex = 1;
                loadData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms, then moves to the next page. Example: with page 1 shown,
                // pageIndex becomes 2, and page 2 is appended when it arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadData();
                    }
                }, 1500);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // The field is qualified because the listener's own parameter is also named
                // adapter. Type "1" opens the image detail screen; any other value, null included,
                // opens the video one. The post's id goes along as keyId.
                if (TextUtils.equals("1", ((HomepagePostJson.DataBean.ListBean) MyDynamicActivity.this.adapter.getData().get(position)).getType())) {
                    intent = new Intent(MyDynamicActivity.this, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(MyDynamicActivity.this, VideoPostDetailActivity.class);
                }
                intent.putExtra("keyId", ((HomepagePostJson.DataBean.ListBean) MyDynamicActivity.this.adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    private void loadData() {
        // Sends whatever pageIndex holds at call time, together with the stored user's id.
        UserApi.getInstance().getUserRingPosts(PrefsManager.getInstance().getUserInfo().getId(),
                pageIndex, new TwoValueListener() {
                    @Override
                    public void onFirstValue(Object value) {
                        handlePosts((HomepagePostJson) value);
                    }

                    @Override
                    public void onSecondValue(Object value) {
                        // As the casts require, onFirstValue gets the parsed page and
                        // onSecondValue a pair of error code and message.
                        handleError((Pair<Integer, String>) value);
                    }

                    public void handlePosts(HomepagePostJson json) {
                        // An empty page list leaves the adapter unchanged and ends load-more.
                        if (!ListUtils.isEmpty(json.getData().getList())) {
                            // 根据图片和文字设置列表类型
                            for (HomepagePostJson.DataBean.ListBean postBean : json.getData().getList()) {
                                // Type 1 when there is no picture text or it parses to an empty
                                // list. Type 3 when pictures exist but both title and content are
                                // empty. Type 2 otherwise; for example, pictures with only a title
                                // give 2.
                                if (TextUtils.isEmpty(postBean.getPicUrls())) {
                                    postBean.setAdapterType(1);
                                } else {
                                    // picUrls is parsed as a JSON array of strings.
                                    List<String> list = JSONArray.parseArray(postBean.getPicUrls(), String.class);
                                    if (ListUtils.isEmpty(list)) {
                                        postBean.setAdapterType(1);
                                    } else {
                                        if (TextUtils.isEmpty(postBean.getPostsTitle()) && TextUtils.isEmpty(postBean.getPostsContent())) {
                                            postBean.setAdapterType(3);
                                        } else {
                                            postBean.setAdapterType(2);
                                        }
                                    }
                                }
                            }

                            if (pageIndex == 1) {
                                adapter.setNewData(json.getData().getList());
                            } else {
                                adapter.addData(json.getData().getList());
                            }

                            // Only the exact string "true" ends load-more. Any other value, null
                            // included, lets another page be requested.
                            if (TextUtils.equals("true", json.getData().getIsLastPage())) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    }

                    public void handleError(Pair<Integer, String> errorPair) {
                        ToastUtils.showToast(errorPair.second);
                        // Only later pages roll back. If page 3 fails, pageIndex returns to 2, so
                        // the next load-more asks for page 3 again. A failed first page only shows
                        // the message.
                        if (pageIndex > 1) {
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onReset() {
                        // Stops the pull-to-refresh spinner if it is showing.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load-more step so it cannot call loadData once the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
