/*
 * Shows a user's fans or followed users, depending on the "keyType" argument, and lets the viewer
 * follow or unfollow each listed user. initData parses the arguments, builds FFAdapter and calls
 * loadFans, which pull-to-refresh also calls. Tapping a row looks up that user with
 * getUserInformation and opens a personal or manager home page by the returned type. The follow
 * button records clickedPosition, then either follows directly or asks for confirmation, whose
 * onSure unfollows. updateFollowState sends the request and updates that row.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.FFAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.user.FansListJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

public class FansListFragment extends BaseFragment implements OnSureCancelListener {
    private BaseRecyclerView recyclerView;
    private MSwipeRefreshLayout refreshLayout;

    private FFAdapter adapter;

    /**
     * Parsed from the "keyType" string; 2 makes rows resolve to getFavoriteUserId, any other value
     * to getBusUserId.
     */
    private int userType;
    private String userId;

    /**
     * Row the pending follow action targets; set on a button tap, read when the server replies and
     * reset to -1 afterwards.
     */
    private int clickedPosition;

    /**
     * userType travels as a string and is parsed in initData, so it must hold an integer or
     * Integer.parseInt throws NumberFormatException.
     */
    public static FansListFragment newInstance(String userId, String userType) {
        Bundle args = new Bundle();
        args.putString("keyUserId", userId);
        args.putString("keyType", userType);
        FansListFragment fragment = new FansListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    protected void initView(View root) {
        refreshLayout = root.findViewById(R.id.refresh_fans_list);
        // The refresh spinner travels to 200 dp, converted to pixels for this screen, without
        // scaling.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(context, 200));
        recyclerView = root.findViewById(R.id.rv_fans_list);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        userType = Integer.parseInt(getArgString("keyType"));
        userId = getArgString("keyUserId");

        adapter = new FFAdapter(context, null, userType);
        // The empty layout shows while the adapter holds no data.
        adapter.setEmptyView(R.layout.item_fans_list_empty, recyclerView);
        adapter.bindToRecyclerView(recyclerView);

        loadFans();
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reloads the whole list; the onReset callback in loadFans stops the
        // spinner.
        refreshLayout.setOnRefreshListener(this::loadFans);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Same id choice as updateFollowState: the favorite user id when userType is 2, the
            // business user id otherwise.
            openUserHomepage(userType == 2 ? this.adapter.getData().get(position)
                    .getFavoriteUserId() : this.adapter.getData().get(position)
                    .getBusUserId());
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_action_fans_list:
                    String isFavorite = this.adapter.getData().get(position)
                            .getIsFavorite();
                    // The unfollow confirmation arrives later through onSure, so the row is
                    // remembered here.
                    clickedPosition = position;
                    // "1" means already followed, so unfollowing asks for confirmation; any other
                    // value follows at once with action 1.
                    if (TextUtils.equals("1", isFavorite)) {
                        showUnfollowDialog();
                    } else {
                        updateFollowState(1);
                    }

                    break;
                default:
                    break;
            }
        });
    }

    private void openUserHomepage(String userId) {
        UserApi.getInstance()
                .getUserInformation(userId, new TwoValueListener<UserDataJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(UserDataJson userDataJson) {
                        handleUserData(userDataJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> integerStringPair) {
                        handleError(integerStringPair);
                    }

                    @Override
                    public void onReset() {

                    }

                    public void handleUserData(UserDataJson result) {
                        Intent intent;
                        // User type "0" opens the personal home page, and every other type opens
                        // the manager home page; both receive the returned id.
                        if (TextUtils.equals("0", result.getData().getUserType())) {
                            intent = new Intent(context, PersonalHomepageActivity.class);
                        } else {
                            intent = new Intent(context, ManagerHomePageActivity.class);
                        }
                        intent.putExtra("keyId",
                                result.getData().getId());
                        startActivity(intent);
                    }

                    // Lookup failures leave the user on this screen and show the error message.
                    public void handleError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });

    }

    private void showUnfollowDialog() {
        // Shown with the child fragment manager, so the dialog is tied to this fragment rather
        // than the activity.
        Material2Dialog.newInstance(
                new DialogConfig()
                        .setContent("确认不再关注")
                        .setContentSize(18)
                        .setShowTitle(false)
                        .setCancelText("取消")
                        .setSureText("确认")
                        .setSureBtnColor("#E97B18"))
                .show(getChildFragmentManager(), "exit_login");
    }

    @Override
    public void onSure(int type, String params) {
        // type and params are ignored; each confirmation unfollows the row in clickedPosition with
        // action 2.
        updateFollowState(2);
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    protected void widgetClick(View v) {

    }

    private void loadFans() {
        UserApi.getInstance()
                .getFansOrFavorites(userId, userType, new TwoValueListener<FansListJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(FansListJson fansListJson) {
                        handleFansList(fansListJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> integerStringPair) {
                        handleError(integerStringPair);
                    }

                    @Override
                    public void onReset() {
                        refreshLayout.setRefreshing(false);
                    }

                    public void handleFansList(FansListJson result) {
                        // Only a non-empty result replaces the data; an empty one leaves the
                        // current rows and empty view as they were.
                        if (!ListUtils.isEmpty(result.getData().getList())) {
                            adapter.setNewData(result.getData()
                                    .getList());

                            // The end-of-list footer is added once; the count check keeps repeated
                            // refreshes from stacking footers.
                            if (adapter.getFooterLayoutCount() == 0)
                                adapter.addFooterView(getLayoutInflater()
                                        .inflate(R.layout.layout_load_more_end, recyclerView, false));
                        }
                    }

                    public void handleError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

    private void updateFollowState(int action) {
        showLoadingDialog();

        // This local userId is the target row's user and shadows the field that holds the list
        // owner's id.
        String userId = userType == 2 ? adapter.getData().get(clickedPosition)
                .getFavoriteUserId() : adapter.getData().get(clickedPosition)
                .getBusUserId();

        UserApi.getInstance()
                .favoriteOrUnfavoriteUser(userId, action, new TwoValueListener<BaseJson, Pair<Integer, String>>() {

                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        handleFollowResult(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> integerStringPair) {
                        handleError(integerStringPair);
                    }

                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                    }

                    public void handleFollowResult(BaseJson result) {
                        // Action 1 (follow) sets isFavorite to "1" and action 2 (unfollow) sets it
                        // to "0"; the row is read from clickedPosition when the reply arrives, so
                        // it must still name the tapped row then.
                        if (action == 1) {
                            adapter.getData().get(clickedPosition)
                                    .setIsFavorite("1");
                        } else if (action == 2) {
                            adapter.getData().get(clickedPosition)
                                    .setIsFavorite("0");
                        }
                        adapter.notifyItemChanged(clickedPosition);
                        // Cleared after use; the next button tap sets it again before any new
                        // request.
                        clickedPosition = -1;
                    }

                    public void handleError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

}
