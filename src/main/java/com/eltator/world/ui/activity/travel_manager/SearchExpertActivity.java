/*
 * Searches travel experts page by page and lists them under a fixed header. The first query uses
 * the category id and keyword passed in the intent. A search tap replaces them with the typed
 * keyword and an empty category, resets page to 1, and runs searchExperts again. Scrolling to the
 * end schedules the next page after a delay. The response handlers then either replace the list on
 * page 1 or append to it and update the adapter's load-more state on later pages. The page field
 * is shared by the paging callback, the search button and these handlers.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.eltator.world.R;
import com.eltator.world.adapter.SearchExpertListAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.SearchExpertJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

/**
 * 类描述： 搜索达人
 */
public class SearchExpertActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private ClearEditText searchInput;
    private DpTextView searchButton;
    private BaseRecyclerView resultList;
    private DpTextView noResultHint;
    private String categoryId;
    private String keyword;
    /**
     * Page numbers start at 1; the response handlers read this field when the response arrives to
     * decide between replacing and appending.
     */
    private int page = 1;
    private SearchExpertListAdapter adapter;
    /**
     * Holds the delayed load-more runs; a new search empties its queue so a pending page increment
     * cannot run against the new query.
     */
    private final Handler loadMoreHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_expert;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_search_expert);
        resultList = findViewById(R.id.rv_search_expert);
        resultList.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        noResultHint = findViewById(R.id.tv_no_result_hint);
        searchButton = findViewById(R.id.tv_search_expert);
        searchInput = findViewById(R.id.et_search_expert);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        categoryId = getIntentString("keyId");
        keyword = getIntentString("keyName");
        // The incoming keyword is put in the box so the user can edit it for the next search.
        searchInput.setText(keyword);

        adapter = new SearchExpertListAdapter(null);
        // The header is added before the adapter is bound to the list and labels the results with
        // the travel manager string.
        View header = getLayoutInflater().inflate(R.layout.item_search_result_text,null,false);
        DpTextView headerText = header.findViewById(R.id.top_hint_title);
        headerText.setText(getString(R.string.text_travel_manager));
        adapter.addHeaderView(header);
        adapter.bindToRecyclerView(resultList);
        searchExperts();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        searchButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more request waits 1500 ms before advancing page and fetching; for
                // example, after page 1 is shown, the delayed run sets page to 2 and searchExperts
                // sends 2.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        searchExperts();
                    }
                },1500);
            }
        },resultList);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchExpertActivity.this,ManagerHomePageActivity.class);
                intent.putExtra("keyId",SearchExpertActivity.this.adapter.getData().get(position).getBusUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_search_expert){
            // Input that is empty or only whitespace is rejected with a toast and sends no
            // request.
            if (searchInput.getEditableText() != null && !StringUtils.isEmpty(searchInput.getEditableText().toString().trim())){
                //清空类目id
                keyword = searchInput.getEditableText().toString().trim();
                // Clearing the category leaves the typed keyword as the only filter.
                categoryId = "";
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                searchExperts();
            } else {
                ToastUtils.showToast("还没有输入哦");
            }
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    private void searchExperts(){
        // The dialog shown here is dismissed in onReset.
        showLoadingDialog();
        TravelManagerApi.getInstance().searchExperts(categoryId, keyword, page, new TwoValueListener<SearchExpertJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(SearchExpertJson searchExpertJson) {
                showResults(searchExpertJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                showError(result);
            }

            private void showResults(SearchExpertJson result){
                if (!ListUtils.isEmpty(result.getData().getList())){
                    resultList.setVisibility(View.VISIBLE);
                    noResultHint.setVisibility(View.GONE);
                    // Page 1 replaces the list and later pages append to it, so a new search never
                    // mixes with old rows.
                    if (page == 1){
                        //首次加载
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // isLastPage arrives as a string; only the exact text "true" stops further
                    // load-more requests, and any other value keeps paging open.
                    if (TextUtils.equals("true", result.getData().getIsLastPage())){
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // An empty page 1 clears the list and shows the no-result hint; an empty later
                    // page only ends paging and keeps the rows already shown.
                    if (page == 1){
                        adapter.setNewData(null);
                        noResultHint.setVisibility(View.VISIBLE);
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }

            private void showError(Pair<Integer,String> result){
                ToastUtils.showToast(result.second);
                // Errors split the same way as an empty result, after the server message is shown.
                if (page == 1){
                    adapter.setNewData(null);
                    noResultHint.setVisibility(View.VISIBLE);
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }
}
