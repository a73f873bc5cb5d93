/*
 * Lets the user pick a circle and returns its name and id to the caller as a RESULT_OK intent with
 * the extras keyName and keyId. On start it loads hot circles, and the onReset callback of that
 * call then loads the user's joined circles, so the list is built as a hot block (type 4), a
 * header row (type 1) and one row (type 2) per joined circle. A search inserts or refreshes a
 * single search block (type 3) kept at row 0, and searchItemAdded tracks whether that block
 * exists. Tapping a joined-circle row returns at once, while a pick reported through
 * onCircleSelected first sends a join request and returns only when that call delivers its first
 * value.
 */
package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.SelectCircleAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.entity.tab.circle.QueryCircleJson;
import com.eltator.world.entity.tab.circle.SelectCircleBean;
import com.eltator.world.entity.tab.user.MyCircleJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCircleActivity extends BaseTranBarActivity implements ToolbarListener, SelectCircleAdapter.OnCircleSelectedListener {

    private NavigationBarLayout navBar;
    private ClearEditText searchInput;
    private DpTextView searchButton;
    private BaseRecyclerView recyclerView;
    private SelectCircleAdapter adapter;
    private List<SelectCircleBean> circleBeans;
    /**
     * True once a search block sits at row 0; both the search and hot-circle handlers read it, so
     * the block is reused rather than added twice and survives the hot list being replaced.
     */
    private boolean searchItemAdded = false;
    private String selectedName;
    private String selectedId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_circle;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_select_circle);
        searchButton = findViewById(R.id.tv_search_select_circle);
        searchInput = findViewById(R.id.et_search_circle);
        recyclerView = findViewById(R.id.rv_select_circle);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter starts with no data because every row comes from the network callbacks
        // below; load-more is off since no later page is ever requested.
        adapter = new SelectCircleAdapter(this, null);
        adapter.setEnableLoadMore(false);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setListener(this);
        // 初始化数据列表
        circleBeans = new ArrayList<>();
        // 加载热门圈子
        loadHotCircles();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        searchButton.setOnClickListener(this);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            int type = SelectCircleActivity.this.adapter.getItemViewType(position);
            // Only joined-circle rows (type 2) finish here, returning the row's title and ring id
            // with no join request; taps on the header, hot and search blocks do nothing in this
            // listener.
            if (type == 2) {
                Intent intent = new Intent();
                intent.putExtra("keyName", SelectCircleActivity.this.adapter.getData().get(position).getMyCircleBean().getTitle());
                intent.putExtra("keyId", SelectCircleActivity.this.adapter.getData().get(position).getMyCircleBean().getRingId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_search_select_circle) {
            // The text is trimmed before both the check and the query, so input made only of
            // spaces shows the toast instead of starting a search.
            if (searchInput.getText() != null && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                searchCircles(searchInput.getText().toString().trim());
            } else {
                ToastUtils.showToast("请先输入搜索内容");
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

    /**
     * 加载我的圈子
     */
    private void loadMyCircles() {
        // The dialog shown here is dismissed in this call's onReset.
        showLoadingDialog();
        UserApi.getInstance().getMyJoinedRings(new TwoValueListener() {
            @Override
            public void onFirstValue(Object one) {
                handleMyCircles((MyCircleJson) one);
            }

            @Override
            public void onSecondValue(Object two) {
                Pair<Integer, String> errorPair = (Pair<Integer, String>) two;
                handleError(errorPair);
            }

            public void handleMyCircles(MyCircleJson json) {
                List<SelectCircleBean> list = new ArrayList<>();
                SelectCircleBean myBean = new SelectCircleBean();
                // 添加我的圈子标题
                myBean.setTitle("我加入的圈子");
                // The header row is added even when the joined list is empty, so it then shows
                // with no rows beneath it.
                myBean.setAdapterType(1);
                list.add(myBean);
                if (!ListUtils.isEmpty(json.getData().getList())) {
                    for (MyCircleJson.DataBean.ListBean bean : json.getData().getList()) {
                        SelectCircleBean newBean = new SelectCircleBean();
                        newBean.setAdapterType(2);
                        newBean.setMyCircleBean(bean);
                        list.add(newBean);
                    }
                }

                // addData appends after the rows set by the hot load's setNewData; this holds only
                // because this load is started from that call's onReset, since a later setNewData
                // would wipe these rows.
                adapter.addData(list);
            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 加载热门圈子
     */
    private void loadHotCircles() {
        CircleApi.getInstance().queryHotCircles(new TwoValueListener() {
            @Override
            public void onFirstValue(Object one) {
                handleHotCircles((HotCircleJson) one);
            }

            @Override
            public void onSecondValue(Object two) {
                Pair<Integer, String> errorPair = (Pair<Integer, String>) two;
                handleError(errorPair);
            }

            public void handleHotCircles(HotCircleJson json) {
                List<SelectCircleBean> list = new ArrayList<>();
                SelectCircleBean hotBean = new SelectCircleBean();
                hotBean.setAdapterType(4);
                // The whole hot list is held in one bean, so it takes a single row that the
                // adapter draws as one block.
                hotBean.setHotCircleBeans(json.getData().getList());
                list.add(hotBean);
                // A search that came back first keeps its block at row 0, where later searches
                // look for it.
                if (searchItemAdded) {
                    list.add(0, adapter.getData().get(0));
                }
                // setNewData replaces the whole list, so the hot block (type 4) comes first
                // after this load, or second after the search block.
                adapter.setNewData(list);
            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                // Starting the joined-circle load here keeps the order hot, then joined, which the
                // append in handleMyCircles depends on.
                loadMyCircles();
            }
        });
    }

    /**
     * 搜索圈子
     *
     * @param name
     */
    private void searchCircles(String name) {
        // Only the third argument carries the typed name; the other arguments are fixed, so
        // repeated searches differ only by name.
        CircleApi.getInstance().queryCircles("", "", name, "", 1, new TwoValueListener() {
            @Override
            public void onFirstValue(Object one) {
                handleQueryCircles((QueryCircleJson) one);
            }

            @Override
            public void onSecondValue(Object two) {
                Pair<Integer, String> errorPair = (Pair<Integer, String>) two;
                handleError(errorPair);
            }

            public void handleQueryCircles(QueryCircleJson json) {
                SelectCircleBean searchBean;
                // The first search inserts an empty type-3 bean at row 0 and sets the flag; later
                // searches fetch that same bean from row 0 and overwrite its results, so only one
                // search block ever exists.
                if (!searchItemAdded) {
                    searchBean = new SelectCircleBean();
                    searchBean.setAdapterType(3);
                    adapter.addData(0, searchBean);
                    searchItemAdded = true;
                } else {
                    searchBean = adapter.getData().get(0);
                }
                if (!ListUtils.isEmpty(json.getData().getList())) {
                    searchBean.setQueryListBeans(json.getData().getList());
                } else {
                    // An empty result still replaces the stored list, so the previous search's
                    // results are cleared instead of lingering.
                    searchBean.setQueryListBeans(new ArrayList<>());
                }
                // The bean at row 0 is changed in place, so the adapter has to be told to redraw
                // that row.
                adapter.notifyItemChanged(0);
            }

            public void handleError(Pair<Integer, String> pair) {
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 选择圈子
     * @param ringId
     * @param ringName
     */
    @Override
    public void onCircleSelected(String ringId, String ringName) {
        // These fields hold the choice until the join call succeeds, because handleResult reads
        // them to build the result.
        selectedName = ringName;
        selectedId = ringId;
        // The selected name and id are taken from the listener's arguments, not from any adapter
        // row.
        confirmCircleSelection();
    }

    /**
     * Sends selectedId with the fixed value 1; the result is set only from onFirstValue, so after
     * an error the toast shows and the activity stays open for another pick.
     */
    private void confirmCircleSelection() {
        // 选择圈子
        UserApi.getInstance().joinOrLeaveRing(selectedId, 1, new TwoValueListener() {
            @Override
            public void onFirstValue(Object one) {
                handleResult((BaseJson) one);
            }

            @Override
            public void onSecondValue(Object two) {
                Pair<Integer, String> errorPair = (Pair<Integer, String>) two;
                handleError(errorPair);
            }

            public void handleResult(BaseJson json) {
                Intent intent = new Intent();
                intent.putExtra("keyName", selectedName);
                intent.putExtra("keyId", selectedId);
                setResult(RESULT_OK, intent);
                finish();
            }

            public void handleError(Pair<Integer, String> pair) {
                // Shows the message half of the error pair; the code in the first half is not
                // used.
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

}
