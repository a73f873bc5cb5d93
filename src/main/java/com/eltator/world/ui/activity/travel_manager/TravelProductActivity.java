/*
 * Shows a paged list of travel products that can be filtered by one continent or by a name search,
 * with a horizontal continent strip loaded once on start. The fields continentId, searchName and
 * page hold the current query. Each entry point sets them and then calls loadProducts, which sends
 * them to TravelManagerApi: start-up extras, a continent tap, the search button and load-more.
 * Picking a continent clears the search name and searching clears the continent, so only one
 * filter is active at a time. requestSeq tags each request so only the newest response changes the
 * list, and a failed later page rolls page back.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ContinentAdapter;
import com.eltator.world.adapter.TravelProductAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.ContinentData;
import com.eltator.world.entity.tab.travel_manager.QueryTravelProductJson;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游产品列表，可按大洲筛选或按名称搜索
 */
public class TravelProductActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private AppCompatEditText searchEdit;
    private AppCompatImageView clearSearchButton;
    private DpTextView searchButton;
    private BaseRecyclerView continentRecycler;
    private BaseRecyclerView productRecycler;
    private ContinentAdapter continentAdapter;
    private TravelProductAdapter productAdapter;

    /**
     * Continent filter for product queries. It is set from the "keyId" extra or by a continent
     * tap, and a name search clears it to an empty string.
     */
    private String continentId;
    /**
     * Name filter for product queries. It is set from the "keyName" extra or by the search button,
     * and a continent tap clears it to an empty string.
     */
    private String searchName;
    /**
     * One-based page number sent with the next product request. It is reset to 1 whenever the
     * filter changes and raised by load-more.
     */
    private int page = 1;
    /**
     * Runs the delayed load-more step. Its pending callbacks are removed whenever the query is
     * reset, so a late page++ cannot apply to a new query.
     */
    private final Handler loadMoreHandler = new Handler();
    /**
     * Every loadProducts call increments this. A callback whose captured value differs from it
     * belongs to a superseded request.
     */
    private int requestSeq;


    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_product;
    }

    @Override
    protected void initView() {

        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_travel_product);
        this.searchEdit = (AppCompatEditText) findViewById(R.id.et_search);
        this.clearSearchButton = (AppCompatImageView) findViewById(R.id.img_eliminate_search);
        this.searchButton = (DpTextView) findViewById(R.id.tv_search);

        this.productRecycler = (BaseRecyclerView) findViewById(R.id.rv_travel_service);
        productRecycler.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));

        this.continentRecycler = (BaseRecyclerView) findViewById(R.id.rv_continent);
        continentRecycler.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle bundle) {
        // Extras may preset either filter. When keyName is empty, the search box shows the hint
        // instead of being filled.
        this.searchName = getIntentString("keyName");
        this.continentId = getIntentString("keyId");
        continentAdapter = new ContinentAdapter(null);
        // The continent strip is a fixed list, so load-more is turned off for it.
        continentAdapter.setEnableLoadMore(false);
        continentAdapter.bindToRecyclerView(continentRecycler);
        productAdapter = new TravelProductAdapter(null);
        productAdapter.bindToRecyclerView(productRecycler);
        if (TextUtils.isEmpty(searchName)) {
            searchEdit.setHint(R.string.text_search_manager_name);
        } else {
            searchEdit.setText(searchName);
            clearSearchButton.setVisibility(View.VISIBLE);
        }
        // Both adapters are bound above before these calls, because the callbacks write into them.
        loadContinents();
        loadProducts();
    }

    @Override
    protected void initListener() {

        this.navBar.setOnNavigationBarClickListener(this);
        this.clearSearchButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);

        //点击了大洲
        continentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击条目的时候，重置页码为1
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                //搜索关键字清空
                searchName = "";
                // Clearing searchName makes the continent the only filter. The old product list is
                // dropped so that page 1 of the new query replaces it.
                continentId = continentAdapter.getData().get(position).getContinentId();
                productAdapter.setNewData(null);
                //加载
                loadProducts();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Null or whitespace-only text hides the clear button. INVISIBLE keeps its space
                // in the layout, so the search field does not shift.
                if (s == null || StringUtils.isBlank(s.toString().trim())) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });

        productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The next page is requested after a 1.5 second delay. page is raised before
                // loadProducts so that call captures the new number; for example, page 1 becomes 2
                // and the request asks for page 2.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadProducts();
                    }
                }, 1500);
            }
        }, productRecycler);

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TravelProductActivity.this, CustomizedProductActivity.class);
                // The product's stewardship product id is handed to the detail screen under
                // "keyId".
                intent.putExtra("keyId", productAdapter.getData().get(position).getStewardshipProductId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_eliminate_search:
                // Emptying the text also hides the clear button through the text watcher. The
                // current query and the list are left as they are.
                searchEdit.setText("");
                break;
            case R.id.tv_search:
                // Whitespace-only input counts as empty and shows a toast without changing the
                // query.
                if (searchEdit.getEditableText() == null || StringUtils.isBlank(searchEdit.getEditableText().toString())) {
                    ToastUtils.showToast("请输入搜索内容");
                    return;
                }
                // A name search drops the continent filter, clears the list, cancels any pending
                // load-more and restarts from page 1, the same reset a continent tap performs.
                continentId = "";
                searchName = searchEdit.getEditableText().toString().trim();
                productAdapter.setNewData(null);
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadProducts();
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void loadContinents() {

        // Continents are fetched once. An empty destination list leaves the strip as it was, and a
        // failure shows the server message.
        TravelManagerApi.getInstance().getTargetList(new TwoValueListener<TargetListJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(TargetListJson targetListJson) {
                if (!ListUtils.isEmpty(targetListJson.getData().getDestinationList())) {
                    List<ContinentData> continentData = new ArrayList<>();
                    for (TargetListJson.DataBean.DestinationListBean item : targetListJson.getData().getDestinationList()) {
                        // Each destination is mapped to a ContinentData from its id, name and main
                        // picture, in server order.
                        continentData.add(new ContinentData(item.getId(), item.getDestinationName(), item.getMainPic()));
                    }
                    continentAdapter.setNewData(continentData);
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

            }
        });

    }

    private void loadProducts() {
        showLoadingDialog();
        // seq and requestPage are captured so the callbacks judge the response against the state
        // at send time, not against later changes to page or requestSeq. For example, if page 3 is
        // in flight with seq 4 and the user taps a continent, the new request gets seq 5 and the
        // page-3 result is discarded.
        final int seq = ++requestSeq;
        final int requestPage = page;
        TravelManagerApi.getInstance().queryTravelProducts(continentId, searchName, page, new TwoValueListener<QueryTravelProductJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(QueryTravelProductJson queryTravelProductJson) {
                // Only the newest request is handled. An empty page ends paging.
                if (seq != requestSeq) {
                    return;
                }
                if (!ListUtils.isEmpty(queryTravelProductJson.getData().getList())) {
                    // Page 1 replaces the list and later pages append to it.
                    if (requestPage == 1) {
                        productAdapter.setNewData(queryTravelProductJson.getData().getList());
                    } else {
                        productAdapter.addData(queryTravelProductJson.getData().getList());
                    }

                    // Only the exact string "true" ends paging. Null or any other value lets
                    // load-more continue.
                    if (TextUtils.equals("true", queryTravelProductJson.getData().getIsLastPage())) {
                        productAdapter.loadMoreEnd(true);
                    } else {
                        productAdapter.loadMoreComplete();
                    }
                } else {
                    productAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
                // A failed later page moves page back to the page before it, so the next load-more
                // asks for the same page again. For example, a failure of page 3 sets page to 2,
                // and page++ makes it 3 again. Failures of page 1 or of superseded requests only
                // show the toast.
                if (seq == requestSeq && requestPage > 1) {
                    page = requestPage - 1;
                    productAdapter.loadMoreFail();
                }
            }

            @Override
            public void onReset() {
                // Closes the loading dialog opened at the start of loadProducts.
                dismissLoadingDialog();
            }
        });
    }
}
