/*
 * Lets the user pick up to maxSelectCount child areas from a grouped destination list and returns
 * the picks to the caller. Earlier picks arrive as an ArrayList<MultiIdBean> under the "data"
 * extra and seed selectedList. loadAreaData then fetches the destinations, and handleTargetList
 * turns each group into adapter data, pre-marking children whose name equals a picked value. Each
 * child tap goes through onChildSelected, which keeps selectedList, the adapter's select flags and
 * the sure button in step. The sure button sends selectedList back under "data" with RESULT_OK.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TargetFieldAdapter;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;
import com.eltator.world.entity.tab.travel_manager.TargetAdapterData;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectedActivity extends BaseTranBarActivity
        implements ToolbarListener, TargetFieldAdapter.OnChildSelectedListener {
    private NavigationBarLayout navBar;
    private DpTextView sureButton;
    private BaseRecyclerView recyclerView;
    private TargetFieldAdapter adapter;
    /**
     * Running selection handed back to the caller; entries are matched to adapter children by
     * getValue(), not by object identity.
     */
    private ArrayList<MultiIdBean> selectedList;

    /**
     * Upper bound checked with == in onChildSelected, so once ten areas are held any further add
     * is refused.
     */
    private int maxSelectCount = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_area_selected;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_select_area);
        sureButton = (DpTextView) findViewById(R.id.tv_sure_area_select);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_select_area);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new TargetFieldAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        // A missing extra yields an empty list, so the size, add and scan calls below never see
        // null.
        selectedList = (ArrayList<MultiIdBean>)getIntent().getSerializableExtra("data");
        if(selectedList == null){
            selectedList = new ArrayList<>();
        }
        // Must run after selectedList is set, because handleTargetList reads it through
        // isAreaSelected to pre-mark children.
        loadAreaData();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        adapter.setListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    @Override
    public void onChildSelected(int parentIndex, int childOFParentIndex, MultiIdBean selectData) {
        // The child's current flag picks the branch: unselected means add, selected means remove.
        if(!selectData.isSelect()) {
            // The cap is checked before anything changes, so a refused tap leaves both the list
            // and the adapter untouched apart from the toast.
            if(ListUtils.size(selectedList) == maxSelectCount){
                ToastUtils.showToast("最多选择十个地区");
                return;
            }
            selectedList.add(selectData);
            // The flag is set on the adapter's own child at these indexes, and the whole group row
            // is redrawn because its children are drawn inside it.
            adapter.getData().get(parentIndex).getChildren().get(childOFParentIndex).setSelect(true);
            adapter.notifyItemChanged(parentIndex);
        }else{
            // size() serves as a not-found marker; an entry that came from the intent may be a
            // different object, so it is found by value. If no value matches, nothing is removed
            // but the flag is still cleared.
            int position = selectedList.size();
            for(int i=0;i<selectedList.size();i++){
                if(TextUtils.equals(selectData.getValue(),selectedList.get(i).getValue())){
                    position = i;
                    break;
                }
            }
            if(position < selectedList.size()) {
                selectedList.remove(position);
            }
            adapter.getData().get(parentIndex).getChildren().get(childOFParentIndex).setSelect(false);
            adapter.notifyItemChanged(parentIndex);
        }
        // The sure button tracks emptiness: e.g. removing the last of one pick disables it, and
        // adding the first pick enables it again.
        if(ListUtils.isEmpty(selectedList)){
            sureButton.setSelected(false);
            sureButton.setEnabled(false);
        }else {
            if (!sureButton.isSelected()) {
                sureButton.setSelected(true);
            }
            if (!sureButton.isEnabled()) {
                sureButton.setEnabled(true);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        if(v.getId() == R.id.tv_sure_area_select){
            Intent data = new Intent();
            data.putExtra("data",selectedList);
            setResult(Activity.RESULT_OK,data);
            finish();
        }
    }

    private void loadAreaData(){
        showLoadingDialog();
        // onReset hides the loading dialog that was opened above; a success delivers a
        // TargetListJson, and an error delivers a Pair whose second is the message.
        TravelManagerApi.getInstance().getTargetList(new TwoValueListener() {
            @Override
            public void onFirstValue(Object obj) {
                handleTargetList((TargetListJson) obj);
            }

            @Override
            public void onSecondValue(Object obj) {
                handleError((Pair<Integer, String>) obj);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            // Groups with no children are dropped. For example, a group with three children, one
            // named like a held pick, becomes one entry with three MultiIdBeans, one of them
            // selected.
            private void handleTargetList(TargetListJson targetListJson){
                List<TargetAdapterData> adapterDataList = new ArrayList<>();
                if(ListUtils.isEmpty(targetListJson.getData().getDestinationList())){
                    //do nothing
                }else{
                    for(TargetListJson.DataBean.DestinationListBean destinationBean: targetListJson.getData().getDestinationList()){
                        if(ListUtils.isEmpty(destinationBean.getChildren())){
                            continue;
                        }
                        TargetAdapterData selectData = new TargetAdapterData();
                        selectData.setDestinationName(destinationBean.getDestinationName());
                        selectData.setId(destinationBean.getId());
                        selectData.setHotDestination(false);
                        selectData.setParentId(StringUtils.nullToZero(destinationBean.getParentId()));

                        List<MultiIdBean> childrenList = new ArrayList<>();
                        for(TargetListJson.DataBean.DestinationListBean.ChildrenBean childBean:destinationBean.getChildren()){
                            MultiIdBean multiChild = new MultiIdBean(childBean.getParentId(),childBean.getId()
                                    ,childBean.getDestinationName());
                            multiChild.setSelect(isAreaSelected(childBean.getDestinationName()));
                            childrenList.add(multiChild);
                        }
                        selectData.setChildren(childrenList);
                        adapterDataList.add(selectData);
                    }
                }
                // Runs even when nothing was built, so an empty reply clears the list.
                adapter.setNewData(adapterDataList);
            }

            private void handleError(Pair<Integer, String> error){
                ToastUtils.showToast(error.second);
            }
        });
    }

    /**
     * Linear scan of selectedList by name; TextUtils.equals treats two nulls as equal, so a null
     * name matches a null value.
     */
    private boolean isAreaSelected(String areaName){
        boolean isSelected = false;
        if(!ListUtils.isEmpty(selectedList)){
            for(int i=0;i<selectedList.size();i++){
                if(TextUtils.equals(areaName, selectedList.get(i).getValue())){
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }
}
