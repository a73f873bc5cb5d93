/*
 * Lists the user's saved delivery addresses page by page, with pull-to-refresh and delayed
 * load-more. It opens EditAddressActivity to add an address (request 1) or edit one (request 2).
 * pageNum is shared state: refreshing or returning with RESULT_OK resets it to 1, load-more
 * increments it, and loadAddressList and showEmptyOrEnd read it to choose between replacing and
 * appending, and between the empty view and ending load-more. Result code 3 from an edit removes
 * the row at editPosition locally, without reloading.
 */
package com.eltator.world.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.eltator.world.R;
import com.eltator.world.adapter.address.MyAddressAdapter;
import com.eltator.world.entity.tab.address.MyAddressJson;
import com.eltator.world.api.AddressApi;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.io.Serializable;

public class DelverAddressActivity extends BaseTranBarActivity implements ToolbarListener{

    private NavigationBarLayout navBar;
    private DpTextView addAddressButton;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private MyAddressAdapter adapter;
    /**
     * pageNum starts at the first page, 1. editPosition is -1 when no edit is pending; otherwise
     * it holds the adapter position of the row sent for editing.
     */
    private int pageNum = 1, editPosition = -1;
    /**
     * Holds the delayed load-more runnables so that a refresh can cancel them.
     */
    private final Handler loadMoreHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_delver_address;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_my_address);
        addAddressButton = (DpTextView) findViewById(R.id.tv_add_address);
        refreshLayout = findViewById(R.id.refresh_my_address);
        // The spinner's end position is 150dp, converted to pixels for this screen's density.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(this, 150));

        recyclerView = findViewById(R.id.rv_my_address);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new MyAddressAdapter(null);
        // The empty view is attached before binding, and its visibility is then switched by hand
        // in onActivityResult, onPageLoaded and showEmptyOrEnd.
        adapter.setEmptyView(R.layout.layout_none_delver_address, recyclerView);
        adapter.bindToRecyclerView(recyclerView);

        loadAddressList();
    }

    @Override
    protected void initListener() {
        addAddressButton.setOnClickListener(this);
        navBar.setOnNavigationBarClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels any pending load-more first. Otherwise it could run after the reset,
                // raise pageNum to 2 and append a second page to the freshly refreshed list.
                loadMoreHandler.removeCallbacksAndMessages(null);
                pageNum = 1;
                loadAddressList();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.item_edit_address){
                    // The position is kept so a delete result (code 3) knows which row to remove.
                    editPosition = position;
                    Intent intent = new Intent(DelverAddressActivity.this, EditAddressActivity.class);
                    // The row's bean is passed under "data"; its presence is what puts
                    // EditAddressActivity into edit mode.
                    intent.putExtra("data", (Serializable) DelverAddressActivity.this.adapter.getData().get(position));
                    startActivityForResult(intent, 2);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 1500 ms after the trigger. pageNum only rises when
                // the runnable actually runs, so a cancelled runnable leaves it unchanged.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadAddressList();
                    }
                }, 1500);
            }
        }, recyclerView);
    }

    @Override
    public void widgetClick(View view) {
        if(view.getId() == R.id.tv_add_address){
            startActivityForResult(new Intent(this, EditAddressActivity.class), 1);
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add or edit reloads from page 1. Setting the spinner first makes
        // loadAddressList skip its loading dialog.
        if((requestCode == 1 && resultCode == RESULT_OK) || (requestCode == 2 && resultCode == RESULT_OK)){
            refreshLayout.setRefreshing(true);
            pageNum = 1;
            loadAddressList();
        }else if(requestCode == 2 && resultCode == 3){
            // the edited address was deleted
            adapter.getData().remove(editPosition);
            // Notifying only the removed item animates that row away instead of rebinding the
            // whole list.
            adapter.notifyItemRemoved(editPosition);
            editPosition = -1;

            // Removing the last row brings back the empty view, since no reload will do it.
            if(ListUtils.isEmpty(adapter.getData())){
                adapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadAddressList(){
        // Only one progress indicator is used, either the refresh spinner or the dialog. onReset
        // makes the same check to hide whichever one is showing.
        if(!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        AddressApi.getInstance().queryAddressPage(pageNum, new TwoValueListener<MyAddressJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyAddressJson json) {
                onPageLoaded(json);
            }
            public void onPageLoaded(MyAddressJson json){
                if(!ListUtils.isEmpty(json.getData().getList())){
                    if(adapter.getEmptyView().getVisibility() == View.VISIBLE){
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }

                    // Page 1 replaces the list and later pages append. For example, a refresh
                    // while on page 3 resets pageNum to 1, so the result replaces all 3 pages of
                    // rows.
                    if(pageNum == 1){
                        adapter.setNewData(json.getData().getList());
                    }else{
                        adapter.addData(json.getData().getList());
                    }

                    // The last-page flag arrives as text, and only an exact "true" ends load-more;
                    // any other value, null included, keeps it open.
                    if(TextUtils.equals("true", json.getData().getIsLastPage())){
                        adapter.loadMoreEnd();
                    }else{
                        adapter.loadMoreComplete();
                    }
                }else{
                    // An empty first page clears the list before the empty view is shown. An empty
                    // later page keeps the rows already loaded and only ends load-more.
                    if(pageNum == 1){
                        adapter.setNewData(null);
                    }
                    showEmptyOrEnd();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                onFailure(pair);
            }
            public void onFailure(Pair<Integer, String> pair){
                ToastUtils.showToast(pair.second);
                // A failed first page shows the empty view, and a failed later page ends
                // load-more, so the footer does not stay in its loading state.
                showEmptyOrEnd();
            }

            @Override
            public void onReset() {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }else{
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void showEmptyOrEnd(){
        if(pageNum == 1){
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }else{
            adapter.loadMoreEnd();
        }
    }
}
