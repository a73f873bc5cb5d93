/*
 * Lists privileges of one kind in a two-column grid and lets the user claim them. initData reads
 * the kind from the "keyType" extra and sets the title. It then starts two independent requests:
 * loadPrivileges fills the adapter, and loadUserInfo stores the user's level code in levelCode and
 * refreshes the cached user info. The claim click compares levelCode with the item's level code. A
 * qualifying item opens AddExpertDialog with its QR code when its jump type is "1", or opens its
 * jump page in WebActivity otherwise.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.os.Bundle;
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
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ChosenRightsAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

public class SelectedPrivilegeActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;

    private ChosenRightsAdapter adapter;
    /**
     * Level code of the current user, set only by a successful loadUserInfo response; until then
     * it stays null, and the claim check receives that value.
     */
    private String levelCode;
    /**
     * Privilege kind from the "keyType" intent extra, defaulting to an empty string; it picks the
     * title and is sent as the filter to getChosenRights.
     */
    private String privilegeType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sellected_privilege;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_select_privilege);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_selected_privilege);
        recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 2));
        recyclerView.addItemDecoration(GridItemDecoration.create(10, 10));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        privilegeType = getIntentString("keyType", "");
        // Only "2" and "3" set a title here; any other value leaves the title the layout supplies.
        if (TextUtils.equals("2", privilegeType)) {
            navBar.setNavBarTitle(getString(R.string.text_privilege_selected));
        } else if (TextUtils.equals("3", privilegeType)) {
            navBar.setNavBarTitle(getString(R.string.text_jointly_privilege));
        }
        // Starts with no data, so the grid stays empty until loadPrivileges answers.
        adapter = new ChosenRightsAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        // The two requests run independently, so privileges can be shown and clicked before
        // levelCode has arrived.
        loadPrivileges();
        loadUserInfo();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the claim button inside an item reacts; other child clicks are ignored.
                if (view.getId() == R.id.tv_claim_rights) {
                    // StringUtils.isAtLeast is given the user's level first and the item's
                    // required level second; when it returns false, a toast asks the user to raise
                    // the membership level instead.
                    if (StringUtils.isAtLeast(levelCode, SelectedPrivilegeActivity.this.adapter.getData().get(position).getLevelCode())) {
                        // Jump type "1" leads to the QR dialog; every other value, including null,
                        // falls through to the web page branch.
                        if (TextUtils.equals("1", SelectedPrivilegeActivity.this.adapter.getData().get(position).getJumpType())) {
                            String qrCode = SelectedPrivilegeActivity.this.adapter.getData().get(position).getQrCode();
                            // the QR code may come as a JSON array; its first entry is used then
                            if (qrCode.contains("[")) {
                                AddExpertDialog.newInstance(JSONArray.parseArray(qrCode, String.class).get(0)).show(getSupportFragmentManager(), "add_expert");
                            } else {
                                AddExpertDialog.newInstance(qrCode).show(getSupportFragmentManager(), "add_expert");
                            }
                        } else {
                            Intent contactUsIntent = new Intent(SelectedPrivilegeActivity.this, WebActivity.class);
                            // The item's jump page is handed to WebActivity under "keyUrl".
                            contactUsIntent.putExtra("keyUrl", SelectedPrivilegeActivity.this.adapter.getData().get(position).getJumpPage());
                            startActivity(contactUsIntent);
                        }
                    } else {
                        ToastUtils.showToast("请先升级会员等级");
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void loadUserInfo() {
        // The user id comes from the user info cached in PrefsManager, so a user must already be
        // stored there.
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson userDataJson) {
                handleUserData(userDataJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            // Besides setting levelCode, copies score and user type into the cached user object
            // and writes it back, keeping its other fields as they were.
            public void handleUserData(UserDataJson userDataJson) {
                levelCode = userDataJson.getData().getLevelCode();
                UserLoginInfoJson.DataBean.UserInfoBean userInfo = PrefsManager.getInstance().getUserInfo();
                userInfo.setUserScore(userDataJson.getData().getUserScore());
                userInfo.setUserType(userDataJson.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(userInfo);
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void loadPrivileges() {
        // Shown before the request; onReset is the only place it is dismissed.
        showLoadingDialog("加载中");
        UserApi.getInstance().getChosenRights(privilegeType, new TwoValueListener<ChosenRightsJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ChosenRightsJson chosenRightsJson) {
                handleRights(chosenRightsJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleRights(ChosenRightsJson chosenRightsJson) {
                // An empty or null list leaves the grid as it is, so a first load with no data
                // shows nothing and no error.
                if (!ListUtils.isEmpty(chosenRightsJson.getData())) {
                    adapter.setNewData(chosenRightsJson.getData());
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }
}
