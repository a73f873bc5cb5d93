/*
 * Shows one activity's details and lets the user join it. The activity is looked up by the id
 * passed in the launching intent under "keyId". initData checks that id, binds an adapter and
 * calls loadActionDetail, which turns the response into list rows: one header row of adapter type
 * 1, then up to four text sections of type 2. The same response sets userCost, which widgetClick
 * later reads to choose between joining directly through joinActivity and opening
 * ConfirmOrderActivity.
 */
package com.eltator.world.ui.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ActionDetailAdapter;
import com.eltator.world.entity.tab.action.ActionDetailData;
import com.eltator.world.entity.tab.action.ActionDetailJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.pay.ConfirmOrderActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailActivity extends BaseTranBarActivity implements ToolbarListener{

    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private ActionDetailAdapter adapter;
    private DpTextView joinButton;
    private String actionId;
    /**
     * Cost string from the last detail response. It stays null until loadActionDetail succeeds, so
     * a click before then does not equal "0" and takes the order-confirmation path.
     */
    private String userCost;

    @Override
    public int getLayoutId() {
        return R.layout.activity_action_detail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_action_detail);
        joinButton = findViewById(R.id.tv_join_activity_action_detail);
        recyclerView = findViewById(R.id.rv_action_detail);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        actionId = getIntentString("keyId");
        // A missing or empty id closes the screen before the adapter exists, and the return keeps
        // the rest of initData from running without an id.
        if(TextUtils.isEmpty(actionId)){
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
            return;
        }
        // The adapter starts empty and only receives rows through setNewData when the detail
        // arrives. Load-more is off because the detail is one fixed list.
        adapter = new ActionDetailAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEnableLoadMore(false);

        loadActionDetail();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        if(view.getId() == R.id.tv_join_activity_action_detail){
            // free activities are joined directly, paid ones go through order confirmation
            if(TextUtils.equals(userCost, "0")){
                joinActivity();
            }else{
                // The order screen gets the same id under "keyId", a type of "1" and a number of
                // 1.
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("keyId", actionId);
                intent.putExtra("keyType", "1");
                intent.putExtra("keyNumber", 1);
                startActivity(intent);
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

    private void loadActionDetail(){
        // The dialog shown here is dismissed in the listener's onReset callback.
        showLoadingDialog();
        HomeApi.getInstance().getActionDetail(actionId, new TwoValueListener<ActionDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ActionDetailJson json) {
                onDetailLoaded(json);
            }
            public void onDetailLoaded(ActionDetailJson json){
                // Stored on the activity rather than in a row because widgetClick compares it to
                // "0" when the join button is pressed.
                userCost = json.getData().getUserCost();
                List<ActionDetailData> dataList = new ArrayList<>();

                ActionDetailData data = new ActionDetailData();
                data.setAdapterType(1);
                data.setTitle(json.getData().getActivityName());
                data.setStartTime(json.getData().getStartTime());
                data.setEndTime(json.getData().getEndTime());
                data.setRequirementsValue(json.getData().getRequirementsValue());
                data.setRequirements(StringUtils.nullToEmpty(json.getData().getRequirements()));
                // The activity number is shown only when isGreaterAmount reports it above "0". For
                // example, "50" is shown as "50", while "0" is replaced by the "不限" label.
                data.setCount(StringUtils.isGreaterAmount(json.getData().getActivityNum(), "0") ? json.getData().getActivityNum() : "不限");
                dataList.add(data);

                // Each optional section is added only when its text is non-empty, in a fixed
                // order: introduction, participation mode, selection criteria, then award
                // distribution. An empty field drops just its own row, so the list can hold
                // anywhere from one to five rows.
                if(!TextUtils.isEmpty(json.getData().getActivityDetail())){
                    data = new ActionDetailData();
                    data.setAdapterType(2);
                    data.setCodeValue(new KeyValue("活动介绍", json.getData().getActivityDetail()));
                    dataList.add(data);
                }

                if(!TextUtils.isEmpty(json.getData().getPartMode())){
                    data = new ActionDetailData();
                    data.setAdapterType(2);
                    data.setCodeValue(new KeyValue("参与方式", json.getData().getPartMode()));
                    dataList.add(data);
                }

                if(!TextUtils.isEmpty(json.getData().getSelectionCriteria())){
                    data = new ActionDetailData();
                    data.setAdapterType(2);
                    data.setCodeValue(new KeyValue("评选标准", json.getData().getSelectionCriteria()));
                    dataList.add(data);
                }

                if(!TextUtils.isEmpty(json.getData().getAwardPost())){
                    data = new ActionDetailData();
                    data.setAdapterType(2);
                    data.setCodeValue(new KeyValue("奖励发放", json.getData().getAwardPost()));
                    dataList.add(data);
                }

                // setNewData replaces the whole list, so loading again never duplicates rows.
                adapter.setNewData(dataList);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                onFailure(pair);
            }
            public void onFailure(Pair<Integer, String> pair){
                // On failure only the message half of the pair is shown, and the list keeps
                // whatever it held before.
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    private void joinActivity(){
        // No loading dialog is shown for this request, which is why onReset below has nothing to
        // dismiss.
        UserApi.getInstance().registerActivity(actionId, new TwoValueListener<StringJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(StringJson json) {
                onJoinSuccess(json);
            }
            public void onJoinSuccess(StringJson json){
                ToastUtils.showToast("参与成功");
                // Hiding the button after a successful join stops a second join request from this
                // screen.
                joinButton.setVisibility(View.GONE);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                onFailure(pair);
            }
            public void onFailure(Pair<Integer, String> pair){
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

}
