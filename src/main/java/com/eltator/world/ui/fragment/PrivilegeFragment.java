/*
 * Shows the membership privilege screen: a header with the user's avatar, nickname, level, growth
 * progress and a horizontal list of privileges the user already holds, above a two-column grid of
 * privilege sections. Three requests run one after another: page info first, then the type "2"
 * rights, then the type "3" rights. Each next request starts from the previous listener's onReset,
 * and the last two append a titled section to centerAdapter. User info loads on start and again
 * whenever the fragment is shown, and sets levelCode, which every privilege click compares with
 * the item's own levelCode.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.PrivilegeCenterAdapter;
import com.eltator.world.adapter.UserPrivilegeAdapter;
import com.eltator.world.common.LeftRightItemDecoration;
import com.eltator.world.entity.tab.PrivilegeCenterData;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.privilege.MemberLevelActivity;
import com.eltator.world.ui.activity.privilege.SelectedPrivilegeActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeFragment extends BaseFragment {

    /**
     * Holds the header view plus PrivilegeCenterData rows, where adapterType 3 marks a section
     * title row without a data bean and adapterType 1 marks a privilege row carrying one.
     */
    private PrivilegeCenterAdapter centerAdapter;
    private BaseRecyclerView recyclerView;

    public static PrivilegeFragment newInstance() {
        return new PrivilegeFragment();
    }

    private ProgressBar progressBar;
    private DpTextView growthHintView, levelCodeView, nicknameView, upgradeView;
    private CircleImageView avatarView;
    private UserPrivilegeAdapter userPrivilegeAdapter;
    /**
     * The user's level from the last successful user info load; it stays null until then, and both
     * item click listeners gate on it.
     */
    private String levelCode;
    /**
     * One builder is reused for the level and growth labels, so it is cleared before each label is
     * composed.
     */
    private SpannableStringBuilder textBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privilege;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_privilege_center);
        // The section rows lay out in a two-column staggered grid; the header row sits above them.
        recyclerView.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(2));
        recyclerView.addItemDecoration(new LeftRightItemDecoration(context, 20));
    }

    @Override
    protected void initData() {
        // Starts empty and never pages, because the full list is assembled by the request chain
        // rather than by scrolling.
        centerAdapter = new PrivilegeCenterAdapter(null);
        centerAdapter.setEnableLoadMore(false);
        centerAdapter.bindToRecyclerView(recyclerView);
        View headerView = getLayoutInflater().inflate(R.layout.item_privilege_header, null, false);
        progressBar = headerView.findViewById(R.id.progress_privilege_page);
        growthHintView = headerView.findViewById(R.id.tv_growth_hint_privilege_page);
        nicknameView = headerView.findViewById(R.id.nickname_privilege_center);
        avatarView = headerView.findViewById(R.id.avatar_privilege_center);
        levelCodeView = headerView.findViewById(R.id.level_code_privilege_page);
        upgradeView = headerView.findViewById(R.id.tv_2_upgrade);
        // This local list is the header's horizontal strip of owned privileges; it shadows the
        // recyclerView field, which is the outer grid.
        BaseRecyclerView recyclerView = headerView.findViewById(R.id.rv_my_privilege);
        recyclerView.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(context));
        userPrivilegeAdapter = new UserPrivilegeAdapter(null);
        userPrivilegeAdapter.bindToRecyclerView(recyclerView);
        // Adding the header before any data arrives keeps it as the first row even when setNewData
        // and addData later replace or extend the list.
        centerAdapter.addHeaderView(headerView);
        textBuilder = new SpannableStringBuilder();
        // User info and the privilege chain are started independently, so levelCode may still be
        // null when the first rows appear.
        loadUserInfo();
        loadPrivilegePage();
    }

    @Override
    protected void initListener() {
        levelCodeView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
        centerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_more_privilege) {
                    Intent intent = new Intent(context, SelectedPrivilegeActivity.class);
                    // Asks the selected-privilege screen for type "2", the same type string
                    // loadChosenRights requests.
                    intent.putExtra("keyType", "2");
                    startActivity(intent);
                }
            }
        });
        centerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Section title rows have no data bean, so tapping them does nothing.
                if (centerAdapter.getData().get(position).getDataBean() != null) {
                    // Shows the upgrade toast unless StringUtils.isAtLeast accepts the user's
                    // levelCode against the item's levelCode.
                    if (StringUtils.isAtLeast(levelCode, centerAdapter.getData().get(position).getDataBean().getLevelCode())) {
                        if (TextUtils.equals("1", centerAdapter.getData().get(position).getDataBean().getJumpType())) {
                            String qrCode = centerAdapter.getData().get(position).getDataBean().getQrCode();
                            // A qrCode containing "[" is parsed as a JSON string array and its
                            // first entry is shown, so ["a","b"] yields "a"; any other value is
                            // passed as is.
                            AddExpertDialog.newInstance(qrCode.contains("[") ? JSONArray.parseArray(qrCode, String.class).get(0) : qrCode)
                                    .show(getChildFragmentManager(), "add_expert");
                        } else {
                            // Any jumpType other than "1" opens the item's jumpPage in
                            // WebActivity.
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("keyUrl", centerAdapter.getData().get(position).getDataBean().getJumpPage());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast("请先升级会员等级");
                    }
                }
            }
        });
        userPrivilegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same level gate and jump rules as the grid items, without a null check, because
                // every row here is a privilege bean.
                if (StringUtils.isAtLeast(levelCode, userPrivilegeAdapter.getData().get(position).getLevelCode())) {
                    if (TextUtils.equals("1", userPrivilegeAdapter.getData().get(position).getJumpType())) {
                        String qrCode = userPrivilegeAdapter.getData().get(position).getQrCode();
                        AddExpertDialog.newInstance(qrCode.contains("[") ? JSONArray.parseArray(qrCode, String.class).get(0) : qrCode)
                                .show(getChildFragmentManager(), "add_expert");
                    } else {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("keyUrl", userPrivilegeAdapter.getData().get(position).getJumpPage());
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast("请先升级会员等级");
                }
            }
        });
    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            // Of the clicks routed here, only the upgrade link does something, opening the member
            // level screen.
            case R.id.tv_2_upgrade:
                startActivity(new Intent(context, MemberLevelActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the header's user data is refreshed when the fragment becomes visible again; the
        // privilege sections are left as loaded.
        if (!hidden) {
            loadUserInfo();
        }
    }

    private void loadPrivilegePage() {
        showLoadingDialog();
        // The loading dialog shown above is dismissed in onReset, which also starts the next
        // request in the chain.
        UserApi.getInstance().getPrivilegePageInfo(new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                PrivilegePageInfoJson json = (PrivilegePageInfoJson) o;
                onPrivilegePageLoaded(json);
            }

            @Override
            public void onSecondValue(Object o) {
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                onError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
                // Starting the chosen rights request here, instead of together with this one,
                // keeps the sections in a fixed order behind the header.
                loadChosenRights();
            }

            private void onPrivilegePageLoaded(PrivilegePageInfoJson json) {
                List<PrivilegeCenterData> data = new ArrayList<>();
                // The owned-privilege strip is updated only when the list is non-empty, so an
                // empty response leaves any previous items in place.
                if (!ListUtils.isEmpty(json.getData().getHasRightsList())) {
                    userPrivilegeAdapter.setNewData(json.getData().getHasRightsList());
                }
                // Setting an empty list clears earlier grid rows, so the sections appended by the
                // later requests do not pile up on a reload.
                centerAdapter.setNewData(data);
            }

            private void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void loadChosenRights() {
        UserApi.getInstance().getChosenRights("2", new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                ChosenRightsJson json = (ChosenRightsJson) o;
                onChosenRightsLoaded(json);
            }

            @Override
            public void onSecondValue(Object o) {
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                onError(error);
            }

            @Override
            public void onReset() {
                loadUnionRights();
            }

            private void onChosenRightsLoaded(ChosenRightsJson json) {
                if (!ListUtils.isEmpty(json.getData())) {
                    List<PrivilegeCenterData> data = new ArrayList<>();
                    PrivilegeCenterData centerData = new PrivilegeCenterData();
                    centerData.setContent("精选权益");
                    centerData.setTitleType(1);
                    centerData.setAdapterType(3);//权益头部部分
                    data.add(centerData);
                    // At most two selected rights are shown; for example, five items from the
                    // server give a title row plus two privilege rows.
                    int size = ListUtils.size(json.getData()) > 2 ? 2 : ListUtils.size(json.getData());
                    for (int i = 0; i < size; i++) {
                        centerData = new PrivilegeCenterData();
                        centerData.setAdapterType(1);
                        centerData.setDataBean(json.getData().get(i));
                        data.add(centerData);
                    }
                    // Appending, rather than replacing, keeps the header and any rows already in
                    // the grid.
                    centerAdapter.addData(data);
                }
            }

            // Failures of this section are silent; the section is simply not added.
            private void onError(Pair<Integer, String> error) {

            }
        });
    }

    private void loadUnionRights() {
        // Type "3" fills the co-branded section, which, unlike the selected section, shows every
        // item returned.
        UserApi.getInstance().getChosenRights("3", new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                ChosenRightsJson json = (ChosenRightsJson) o;
                onChosenRightsLoaded(json);
            }

            @Override
            public void onSecondValue(Object o) {
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                onError(error);
            }

            @Override
            public void onReset() {

            }

            private void onChosenRightsLoaded(ChosenRightsJson json) {
                if (!ListUtils.isEmpty(json.getData())) {
                    List<PrivilegeCenterData> data = new ArrayList<>();
                    PrivilegeCenterData centerData = new PrivilegeCenterData();
                    centerData.setContent("联名权益");
                    centerData.setTitleType(2);
                    centerData.setAdapterType(3);//权益头部部分
                    data.add(centerData);
                    // No cap here, so every returned item becomes a row after the section title.
                    int size = ListUtils.size(json.getData());
                    for (int i = 0; i < size; i++) {
                        centerData = new PrivilegeCenterData();
                        centerData.setAdapterType(1);
                        centerData.setDataBean(json.getData().get(i));
                        data.add(centerData);
                    }
                    centerAdapter.addData(data);
                }
            }

            private void onError(Pair<Integer, String> error) {

            }
        });
    }

    private void loadUserInfo() {
        // The user id comes from the cached login info in PrefsManager, which is written back at
        // the end of a successful load.
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                UserDataJson json = (UserDataJson) o;
                onUserDataLoaded(json);
            }

            @Override
            public void onSecondValue(Object o) {
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                onError(error);
            }

            @Override
            public void onReset() {

            }

            private void onUserDataLoaded(UserDataJson json) {
                nicknameView.setText(StringUtils.nullToDash(json.getData().getNickName()));
                ImageLoader.loadAvatar(context, avatarView, json.getData().getHeadUrl());
                textBuilder.clear();
                // The level label is "V" followed by the server's level code, for example V3; the
                // same code is stored in levelCode for the click gates.
                textBuilder.append("V").append(json.getData().getLevelCode());
                levelCode = json.getData().getLevelCode();
                levelCodeView.setText(textBuilder);
                textBuilder.clear();
                // The remaining growth is nextGrowthValue minus growthValue, for example 1000
                // minus 350 gives 650, formatted by formatMoneyOrDash.
                textBuilder.append("成长值").append(json.getData().getGrowthValue())
                        .append(" 距离下一级还需")
                        .append(StringUtils.formatMoneyOrDash(DecimalUtils.subtractTwoDecimals(json.getData().getNextGrowthValue(),
                                json.getData().getGrowthValue())));
                growthHintView.setText(textBuilder);
                // Progress is growth divided by next level growth at two decimals, times 100 with
                // no decimals; for example 350 and 1000 give 0.35, then 35, which Integer.parseInt
                // turns into the bar value.
                String progress = DecimalUtils.multiplyScaled("100", DecimalUtils.divideScaled(json.getData().getGrowthValue(), json.getData()
                        .getNextGrowthValue(), 2), 0);
                // The animated setProgress overload is used only above Android N; older versions
                // set the value directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    progressBar.setProgress(Integer.parseInt(progress), true);
                } else {
                    progressBar.setProgress(Integer.parseInt(progress));
                }
                // Copying userScore and userType into the cached login info lets other code that
                // reads PrefsManager see the refreshed values.
                UserLoginInfoJson.DataBean.UserInfoBean bean = PrefsManager.getInstance().getUserInfo();
                bean.setUserScore(json.getData().getUserScore());
                bean.setUserType(json.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(bean);
            }

            private void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }
}
