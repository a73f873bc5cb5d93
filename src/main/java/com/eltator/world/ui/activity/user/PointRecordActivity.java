/*
 * Lists the logged-in user's point records in a paged list, with a header showing their growth
 * value, pull-to-refresh and load-more. currentPage drives every list request: refresh resets it
 * to 1 so the response replaces the adapter data, load-more raises it after a 1.5 second delay so
 * the response is appended, and a failed later page lowers it back. The header value comes from a
 * separate user-information request, whose result is also written into the cached user info in
 * PrefsManager. Pending delayed load-more tasks on the handler are removed on refresh and in
 * onDestroy.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.PointRecordAdapter;
import com.eltator.world.entity.tab.user.PointRecordJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

/**
 * 积分记录
 */
public class PointRecordActivity extends BaseTranBarActivity implements ToolbarListener{
    
    private NavigationBarLayout navBar;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private DpTextView growthValueText;

    /**
     * Created in initData with no data and a header view, then bound to the recycler view.
     */
    private PointRecordAdapter adapter;

    //当前页
    private int currentPage = 1; 
    /**
     * Holds the delayed load-more runnables; removeCallbacksAndMessages(null) drops all of them at
     * once.
     */
    private final Handler handler = new Handler();
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_point_record;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_point_record);
        refreshLayout = (MSwipeRefreshLayout) findViewById(R.id.refresh_point_record);
        // Puts the refresh spinner's resting position 200dp down without scaling it.
        refreshLayout.setProgressViewEndTarget(false,ScreenUtils.dpToPx(this,200));
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_point_record);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle bundle) {

        adapter = new PointRecordAdapter(null);
        // The header is inflated with the recycler view only for layout params; the adapter adds
        // it as its header.
        View view = getLayoutInflater().inflate(R.layout.item_point_record_header,recyclerView,false);
        growthValueText = view.findViewById(R.id.growth_value_record_header);
        adapter.setHeaderView(view);
        adapter.bindToRecyclerView(recyclerView);
        // Called after bindToRecyclerView, because the check reads the bound recycler view.
        adapter.disableLoadMoreIfNotFullPage();
        

        // Two independent requests started together; either may finish first.
        loadUserScore();
        loadPointRecords();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping any pending load-more first keeps a delayed increment from running
                // after the page is reset to 1.
                handler.removeCallbacksAndMessages(null);
                currentPage = 1;
                loadPointRecords();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 1500 ms delay comes before the page increment, so currentPage only changes
                // when the request is actually about to be sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage++;
                        loadPointRecords();
                    }
                }, 1500);
            }
        },recyclerView);
    }

    /**
     * Intentionally empty; this screen registers no click listeners that route here.
     */
    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // Opens WebActivity on a fixed help page, passed under "keyUrl".
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("keyUrl","https://help.app.example/wdsm/index.html");
        startActivity(intent);
    }

    /**
     * 获取当前页积分记录
     */
    private void loadPointRecords(){
        // Shows the blocking dialog only when no pull-refresh spinner is active; onReset closes
        // whichever one is showing.
        if(!refreshLayout.isRefreshing()){
            showLoadingDialog();
        }
        // Sends the current page number with a constant second argument of 1.
        UserApi.getInstance().getPointRecords(currentPage, 1, new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handlePointRecords((PointRecordJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }else{
                    dismissLoadingDialog();
                }
            }

            /**
             * 处理积分列表数据并更新适配器
             */
            public void handlePointRecords(PointRecordJson result){
                // An empty or missing list leaves the adapter data unchanged and ends load-more.
                if(!ListUtils.isEmpty(result.getData().getList())){
                    // Page 1 (first load or refresh) replaces the list; any later page is
                    // appended.
                    if(currentPage == 1){
                        adapter.setNewData(result.getData().getList());
                    }else{
                        adapter.addData(result.getData().getList());
                    }

                    // The last-page flag is compared as the string "true"; anything else leaves
                    // load-more enabled.
                    if(TextUtils.equals("true",result.getData().getIsLastPage())){
                        adapter.loadMoreEnd();
                    }else{
                        adapter.loadMoreComplete();
                    }
                }else{
                    // Passing true to loadMoreEnd also hides the end-of-list footer.
                    adapter.loadMoreEnd(true);
                }
            }

            /**
             * 处理错误
             */
            public void handleError(Pair<Integer, String> error){
                ToastUtils.showToast(error.second);
                // A failed later page rolls the counter back so the next attempt asks for the same
                // page: page 3 failing leaves currentPage at 2, and the next load-more raises it
                // to 3 again. A page 1 failure only shows the toast.
                if(currentPage > 1){
                    currentPage--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 获取用户数据并显示
     */
    private void loadUserScore(){
        // Asks for the logged-in user's data using the id from the cached user info.
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleUserScore((UserDataJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {
                // This request shows no loading dialog, so onReset only stops a refresh spinner if
                // one is active.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            /**
             * 显示用户成长值
             */
            public void handleUserScore(UserDataJson result){
                // A missing score is shown through StringUtils.nullToZero.
                growthValueText.setText(StringUtils.nullToZero(result.getData().getUserScore()));

                //更新本地缓存用户积分
                UserLoginInfoJson.DataBean.UserInfoBean userInfoBean = PrefsManager.getInstance().getUserInfo();
                // Copies the fresh score and user type into the cached bean and writes it back, so
                // other screens reading PrefsManager see the updated values.
                userInfoBean.setUserScore(result.getData().getUserScore());
                userInfoBean.setUserType(result.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(userInfoBean);
            }

            /**
             * 处理错误
             */
            public void handleError(Pair<Integer, String> error){
                ToastUtils.showToast(error.second);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes pending load-more tasks so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
