/*
 * Shows a paged list of growth-value records under a header that holds the user's current growth
 * value. initData binds the adapter with its header and starts two independent requests:
 * loadRecords for the list and loadUserGrowthValue for the header figure. Pull-to-refresh sets
 * page back to 1, and load-more advances it after a delay. Both then go through loadRecords, whose
 * callback checks page to decide whether to replace or append rows. The shared page counter is
 * stepped back when a later page fails, so the next load-more asks for that same page again.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.PointRecordAdapter;
import com.eltator.world.entity.tab.user.PointRecordJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

//成长值记录
public class GrowthValueRecordActivity extends BaseTranBarActivity implements ToolbarListener {


    private NavigationBarLayout navBar;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private DpTextView growthValueText;
    private PointRecordAdapter adapter;
    /**
     * Page number sent with the next records request; 1 makes the callback replace all rows, and
     * any higher value makes it append.
     */
    private int page = 1;
    /**
     * Bound to the looper of the thread that creates the activity; it only carries the delayed
     * load-more runnables, which onDestroy removes.
     */
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_growth_value_record;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_growth_value);
        refreshLayout = findViewById(R.id.refresh_growth_value);
        recyclerView = findViewById(R.id.rv_growth_value);

        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PointRecordAdapter(null);
        // Inflated against recyclerView without attaching, so it gets the list's layout params;
        // the adapter then shows it as a header row above the records.
        View header = getLayoutInflater().inflate(R.layout.item_point_record_header, recyclerView, false);
        growthValueText = header.findViewById(R.id.growth_value_record_header);
        adapter.setHeaderView(header);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        // The two requests fill different views, the record rows and the header text, and neither
        // callback reads what the other writes.
        loadRecords();
        loadUserGrowthValue();

    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, so handlePointRecords replaces the
                // rows instead of appending to them.
                page = 1;
                loadRecords();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is only advanced when the runnable fires 1500 ms later; onDestroy cancels
                // it if the screen closes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        loadRecords();
                    }
                }, 1500);

            }
        }, recyclerView);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending load-more runnable so it cannot call loadRecords after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onEditClick(View v) {
        // The navigation bar's edit button opens a fixed page in WebActivity, passing its address
        // under the "keyUrl" extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("keyUrl", "https://app.example/wdsm/index.html");
        startActivity(intent);
    }

    /**
     * 加载成长值记录
     */
    private void loadRecords() {
        // A pull refresh already shows its own spinner, so the blocking dialog is used only for
        // the first load and load-more; onReset later closes whichever one applies.
        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        // onFirstValue carries the success payload and onSecondValue an error pair whose second
        // item is the message, so each is cast to that type before handling.
        UserApi.getInstance().getPointRecords(page, 2, new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handlePointRecords((PointRecordJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleError((Pair<Integer, String>) data);
            }

            public void handlePointRecords(PointRecordJson data) {
                // An empty list leaves the current rows as they are and ends load-more.
                if (!ListUtils.isEmpty(data.getData().getList())) {
                    if (page == 1) {
                        adapter.setNewData(data.getData().getList());
                    } else {
                        adapter.addData(data.getData().getList());
                    }
                    // isLastPage is compared as text, so only the exact string "true" ends
                    // load-more; any other value, null included, keeps paging open.
                    if (TextUtils.equals("true", data.getData().getIsLastPage())) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd(true);
                }
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
                // A failed later page rolls the counter back, e.g. page 3 fails and page returns
                // to 2, so the next load-more requests page 3 again. A failed first page leaves
                // page at 1.
                if (page > 1) {
                    page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onReset() {
                // Runs after either outcome and checks the refresh state at that moment, closing
                // the same indicator loadRecords chose when it started.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }

            }
        });
    }

    private void loadUserGrowthValue() {
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleUserInfo((UserDataJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleError((Pair<Integer, String>) data);
            }

            public void handleUserInfo(UserDataJson result) {
                growthValueText.setText(StringUtils.nullToZero(result.getData().getGrowthValue()));
                // The stored user info is read, given the fetched score and written back, keeping
                // the cached copy in step with this response.
                UserLoginInfoJson.DataBean.UserInfoBean userInfo = PrefsManager.getInstance().getUserInfo();
                userInfo.setUserScore(result.getData().getUserScore());
                PrefsManager.getInstance().setUserInfo(userInfo);
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);

            }

            @Override
            public void onReset() {
                // This request never shows the loading dialog, so reset only stops a pull-refresh
                // spinner if one is running when the response arrives.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
