/*
 * Runs a keyword search and shows the results one kind at a time, under a row of custom tabs that
 * sit in a RecyclerView header. initData builds a single SearchPostResultAdapter whose header
 * holds the tab row and, when the "keyNeedShow" extra is true, a grid of hot topics. Either the
 * search button or a hot-topic tap stores the keyword and calls searchKeyword, which keeps the
 * response in searchKeywordJson. showSearchResult then turns the selected tab's list into
 * HomepageSearchData rows tagged with an adapter type, and the item click listener uses that same
 * type to pick the screen to open.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.HotTopicAdapter;
import com.eltator.world.adapter.SearchPostResultAdapter;
import com.eltator.world.entity.tab.HomePage.HomepageSearchData;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson;
import com.eltator.world.entity.tab.topic.HotTopicJson;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.TopicApi;
import com.eltator.world.ui.activity.action.ActionDetailActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomepageSearchActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private DpTextView searchTextView;
    private ClearEditText searchEditText;
    private SearchPostResultAdapter postAdapter;
    private HotTopicAdapter hotTopicAdapter;
    /**
     * Trimmed text from the search box, or a hot topic's label name; it is given to the adapter
     * and sent to the API.
     */
    private String keyword;
    /**
     * One list reused for every render: showSearchResult clears it, refills it and hands it to the
     * adapter.
     */
    private List<HomepageSearchData> searchDataList;
    /**
     * Latest successful response; it stays null until the first search succeeds, and the tab
     * listener checks that before rebuilding rows.
     */
    private SearchKeywordJson searchKeywordJson;
    private TabLayout tabLayout;
    /**
     * Custom tab views in the order they were added, so an index here equals a TabLayout position.
     */
    private List<View> tabViews;
    /**
     * When true, the hot-topic grid is shown and only the first three tabs are created.
     */
    private boolean needShowHotLabel = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_post;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_bar_search_post);
        recyclerView = findViewById(R.id.rv_search_post);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        searchTextView = findViewById(R.id.tv_search_post);
        // createHeaderView, which initData calls, uses searchEditText and recyclerView, so both
        // must already be found when it runs.
        searchEditText = findViewById(R.id.et_search_post);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchDataList = new ArrayList<>();
        // Must be read before createHeaderView runs below, because the header layout and the tab
        // count depend on it.
        needShowHotLabel = getIntentBoolean("keyNeedShow", false);
        postAdapter = new SearchPostResultAdapter(null);
        postAdapter.setEmptyView(R.layout.home_search_empty, recyclerView);
        // The empty view stays hidden until a search actually returns no rows for the chosen tab.
        postAdapter.getEmptyView().setVisibility(View.GONE);
        postAdapter.addHeaderView(createHeaderView());
        // Shows the header together with the empty view, so the tabs stay reachable when a tab has
        // no results.
        postAdapter.setHeaderAndEmpty(true);
        postAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Positions 0 to 2 are always posts, circles and topics; positions 3 to 5 (activities, tasks,
     * privileges) exist only when hot labels are hidden. showSearchResult branches on these same
     * positions.
     */
    private void initTabs() {
        tabViews = new ArrayList<>();
        final List<String> tabItems = new ArrayList<>();
        tabItems.add(getString(R.string.text_post));
        tabItems.add(getString(R.string.text_circle));
        tabItems.add(getString(R.string.text_topic));
        if (!needShowHotLabel) {
            tabItems.add(getString(R.string.text_activities));
            tabItems.add(getString(R.string.text_task));
            tabItems.add(getString(R.string.text_privilege));
        }
        addTabs(tabItems);
    }

    private void addTabs(List<String> tabItems) {
        for (int i = 0; i < tabItems.size(); i++) {
            // Only the tab at index 0 starts in the selected style, which matches the tab
            // TabLayout selects first.
            View tabView = createTabView(tabItems.get(i), i == 0);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
    }

    /**
     * Inflated against tabLayout with attachToRoot false, so layout params resolve while TabLayout
     * attaches the view through setCustomView. An unselected tab gets the grey title and an
     * INVISIBLE indicator, which still takes up its space so the tab height does not change.
     */
    public View createTabView(String title, boolean isSelected) {
        //引入自定义的Layout
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        //初始化组件
        DpTextView tvTitle = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);

        tvTitle.setText(title);

        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Applies the same two styles as createTabView to a view that already exists; pos must be a
     * valid index into tabViews.
     */
    private void updateTabView(int pos, boolean isSelected) {
        View view = tabViews.get(pos);
        DpTextView tvTitle = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Assigns tabLayout and ends by calling initTabs, so it must run before initListener attaches
     * the tab selection listener.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.layout_search_hot_label, recyclerView, false);
        tabLayout = header.findViewById(R.id.tab_home_search);
        // Stays hidden until a search makes it visible.
        tabLayout.setVisibility(View.GONE);
        LinearLayout linearLayout = header.findViewById(R.id.hot_label_linear);
        if (needShowHotLabel) {
            searchEditText.setHint("输入关键词");
            linearLayout.setVisibility(View.VISIBLE);
            BaseRecyclerView rv = header.findViewById(R.id.rv_search);
            // Hot topics appear in a two-column grid with load-more turned off.
            rv.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 2));
            hotTopicAdapter = new HotTopicAdapter(null);
            hotTopicAdapter.setEnableLoadMore(false);
            hotTopicAdapter.bindToRecyclerView(rv);
            // The request is asynchronous; the adapter is already bound, so whatever arrives lands
            // in the grid.
            loadHotTopics();
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        initTabs();
        return header;
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        searchTextView.setOnClickListener(this);
        //为TabLayout绑定选择监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Before the first search only the styling changes; once a response exists, the
                // rows are rebuilt for the new position.
                updateTabView(tab.getPosition(), true);
                if (searchKeywordJson != null) {
                    showSearchResult(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter passes the position without the header, so it indexes getData()
                // directly. The types come from showSearchResult: 2 posts, 3 circles, 6 topics, 4
                // activities, 5 tasks, 7 privileges.
                switch (postAdapter.getData().get(position).getAdapterType()) {
                    case 2: {
                        Intent intent;
                        // A post type of "1" opens the image detail screen; any other value opens
                        // the video detail screen.
                        if (TextUtils.equals("1", postAdapter.getData().get(position).getPostsListBean().getType())) {
                            intent = new Intent(HomepageSearchActivity.this, ImagePostDetailActivity.class);
                        } else {
                            intent = new Intent(HomepageSearchActivity.this, VideoPostDetailActivity.class);
                        }
                        intent.putExtra("keyId", String.valueOf(postAdapter.getData().get(position).getPostsListBean().getId()));
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(HomepageSearchActivity.this, TopicCircleHomePageActivity.class);
                        // Circles and topics open the same screen, told apart by keyType 1 here
                        // and 2 in case 6.
                        intent.putExtra("keyType", 1);
                        intent.putExtra("keyId", postAdapter.getData().get(position).getRingListBean().getId());
                        intent.putExtra("keyName", postAdapter.getData().get(position).getRingListBean().getTitle());
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(HomepageSearchActivity.this, ActionDetailActivity.class);
                        intent.putExtra("keyId", String.valueOf(postAdapter.getData().get(position).getActivityListBean().getId()));
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(HomepageSearchActivity.this, TaskCenterActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 6: {
                        Intent intent = new Intent(HomepageSearchActivity.this, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyType", 2);
                        intent.putExtra("keyId", postAdapter.getData().get(position).getHotLabelListBean().getId());
                        intent.putExtra("keyName", postAdapter.getData().get(position).getHotLabelListBean().getLabelName());
                        startActivity(intent);
                        break;
                    }
                    case 7: {
                        // A jump type of "1" shows the QR code in a dialog; any other value opens
                        // jumpPage in WebActivity.
                        if (TextUtils.equals("1", postAdapter.getData().get(position).getRightsListBean().getJumpType())) {
                            String qrCodeUrl = postAdapter.getData().get(position).getRightsListBean().getQrCode();
                            // A value that contains "[" is parsed as a JSON array of strings and
                            // the first entry is used, so ["a","b"] gives "a"; other values are
                            // passed as they are.
                            if (qrCodeUrl.contains("[")) {
                                List<String> urls = JSONArray.parseArray(qrCodeUrl, String.class);
                                qrCodeUrl = urls.get(0);
                            }
                            AddExpertDialog
                                    .newInstance(qrCodeUrl)
                                    .show(getSupportFragmentManager(), "add_expert");
                        } else {
                            Intent intent = new Intent(HomepageSearchActivity.this, WebActivity.class);
                            intent.putExtra("keyUrl", postAdapter.getData().get(position).getRightsListBean().getJumpPage());
                            startActivity(intent);
                        }
                        break;
                    }
                }
            }
        });
        // The hot-topic adapter exists only when needShowHotLabel is true.
        if (hotTopicAdapter != null) {
            hotTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Fills the search box with the tapped label, then follows the same steps as
                    // the search button in widgetClick.
                    searchEditText.setText(hotTopicAdapter.getData().get(position).getLabelName());
                    keyword = hotTopicAdapter.getData().get(position).getLabelName();
                    postAdapter.setKeyword(keyword);
                    tabLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    searchKeyword();
                }
            });
        }
    }

    /**
     * Requires searchKeywordJson to be non-null. Each position sets its own layout manager and
     * copies one response list into wrapper rows with a fixed adapter type. For example, position
     * 2 with three hot labels gives three rows of type 6. A position outside 0 to 5 leaves the
     * list empty, so the empty view shows.
     */
    private void showSearchResult(int pos) {
        searchDataList.clear();
        if (pos == 0) {
            //帖子
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getPostsList())) {
                for (SearchKeywordJson.DataBean.PostsListBean bean : searchKeywordJson.getData().getPostsList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(2);
                    searchData.setPostsListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        } else if (pos == 1) {
            //圈子
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getRingList())) {
                for (SearchKeywordJson.DataBean.RingListBean bean : searchKeywordJson.getData().getRingList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(3);
                    searchData.setRingListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        } else if (pos == 2) {
            //话题
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getHotLabelList())) {
                for (SearchKeywordJson.DataBean.HotLabelListBean bean : searchKeywordJson.getData().getHotLabelList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(6);
                    searchData.setHotLabelListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        } else if (pos == 3) {
            //活动
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getActivityList())) {
                for (SearchKeywordJson.DataBean.ActivityListBean bean : searchKeywordJson.getData().getActivityList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(4);
                    searchData.setActivityListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        } else if (pos == 4) {
            //任务
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getTaskList())) {
                for (SearchKeywordJson.DataBean.TaskListBean bean : searchKeywordJson.getData().getTaskList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(5);
                    searchData.setTaskListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        } else if (pos == 5) {
            // Privileges are the only results shown in a two-column staggered grid; every other
            // tab uses a vertical list.
            recyclerView.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(2));
            if (!ListUtils.isEmpty(searchKeywordJson.getData().getRightsList())) {
                for (SearchKeywordJson.DataBean.RightsListBean bean : searchKeywordJson.getData().getRightsList()) {
                    HomepageSearchData searchData = new HomepageSearchData();
                    searchData.setAdapterType(7);
                    searchData.setRightsListBean(bean);
                    searchDataList.add(searchData);
                }
            }
        }
        postAdapter.setNewData(searchDataList);
        // The empty view shows whenever the chosen list was null or empty.
        if (!ListUtils.isEmpty(searchDataList)) {
            postAdapter.getEmptyView().setVisibility(View.GONE);
        } else {
            postAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every item is tagged with adapter type 3 before display. An empty list leaves the grid as it
     * was, and an error shows its message as a toast.
     */
    private void loadHotTopics() {
        TopicApi.getInstance().getHotLabels(new TwoValueListener<HotTopicJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HotTopicJson hotTopicJson) {
                onHotTopics(hotTopicJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            public void onHotTopics(HotTopicJson hotTopicJson) {
                if (!ListUtils.isEmpty(hotTopicJson.getData().getList())) {
                    for (HotTopicJson.DataBean.ListBean bean : hotTopicJson.getData().getList()) {
                        bean.setAdapterType(3);
                    }
                    hotTopicAdapter.setNewData(hotTopicJson.getData().getList());
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                // Called by the listener whatever the outcome, so the loading dialog is dismissed
                // on both success and failure.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the current keyword field. A success stores the response and renders whichever tab is
     * selected, so the chosen tab is kept across searches.
     */
    private void searchKeyword() {
        final HomeApi instance = HomeApi.getInstance();
        instance.searchKeywords(keyword, new TwoValueListener<SearchKeywordJson, Pair<Integer, String>>() {
            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onSearchError(error);
            }

            @Override
            public void onFirstValue(SearchKeywordJson searchKeywordJson) {
                onSearchResult(searchKeywordJson);
            }

            public void onSearchResult(SearchKeywordJson searchKeywordJson) {
                HomepageSearchActivity.this.searchKeywordJson = searchKeywordJson;
                // This is the first tab until the user picks another one.
                int pos = tabLayout.getSelectedTabPosition();
                showSearchResult(pos);
            }

            public void onSearchError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                // Hides the whole list, header tabs included; the next search from widgetClick or
                // a hot-topic tap makes it visible again.
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {}
        });
    }

    @Override
    public void widgetClick(View v) {
        // Only the search text view is handled. With text present, the trimmed keyword is stored
        // and the tabs and list are made visible before the request goes out; otherwise a toast
        // asks for input.
        if (v.getId() == R.id.tv_search_post) {
            if (searchEditText.getEditableText() != null && !StringUtils.isEmpty(searchEditText.getEditableText())) {
                keyword = searchEditText.getEditableText().toString().trim();
                postAdapter.setKeyword(keyword);
                tabLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                searchKeyword();
            } else {
                ToastUtils.showToast("还没有输入哦");
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
}
