/*
 * Lists the users returned for the "keyUserId" extra and lets each row be followed or unfollowed,
 * or its avatar opened. A follow-button tap stores the row in clickedPosition. An already-followed
 * row ("1") asks for confirmation first, and onSure then calls updateFavorite(2); any other row
 * calls updateFavorite(1) at once. updateFavorite sends the request for that row, writes the new
 * isFavorite on success and resets clickedPosition in onReset. An avatar tap fetches the profile
 * first, and its user type picks the home page to open.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.CustomizedUserAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.travel_manager.CustomizedUserJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

public class CustomizedUserActivity extends BaseTranBarActivity
        implements ToolbarListener, OnSureCancelListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;

    private CustomizedUserAdapter adapter;

    private String userId;
    /**
     * -1 means no follow action is pending; the follow tap sets a row index, and onReset of the
     * favorite request puts -1 back.
     */
    private int clickedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customized_user;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_customized_user);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_customized_user);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts empty; loadUserList fills it through setNewData.
        adapter = new CustomizedUserAdapter(this,null);
        adapter.bindToRecyclerView(recyclerView);
        userId = getIntentString("keyUserId");
        // A missing user id closes the screen without any request.
        if(TextUtils.isEmpty(userId)){
            ToastUtils.showToast("数据传递异常");
            finish();
        }else{
            loadUserList();
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.tv_action_customized_user_list){
                    // The callback's adapter parameter shadows the field, so the row is read
                    // through CustomizedUserActivity.this.adapter and cast to ListBean.
                    String favorite = ((CustomizedUserJson.DataBean.ListBean)CustomizedUserActivity.
                            this.adapter.getData().get(position)).getIsFavorite();
                    clickedPosition = position;
                    // "1" marks a followed user; unfollowing goes through a confirmation,
                    // following does not.
                    if(TextUtils.equals("1",favorite)){
                        showCancelFavoriteDialog();
                    }else{
                        updateFavorite(1);
                    }
                }else if(view.getId() == R.id.customized_user_avatar){
                    openUserPage(((CustomizedUserJson.DataBean.ListBean)CustomizedUserActivity.
                            this.adapter.getData().get(position)).getId());
                }
            }
        });
    }
    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    /**
     * No loading dialog is shown here, and an empty list leaves the adapter as it was.
     */
    private void loadUserList(){
        TravelManagerApi.getInstance().getCustomizedUsers(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object obj) {
                handleUserList((CustomizedUserJson) obj);
            }

            @Override
            public void onSecondValue(Object obj) {
                handleError((Pair<Integer,String>)obj);
            }

            @Override
            public void onReset() {
            }

            private void handleUserList(CustomizedUserJson userListJson){
                if(ListUtils.isEmpty(userListJson.getData().getList())){
                    //do nothing
                }else {
                    adapter.setNewData(userListJson.getData().getList());
                }
            }

            private void handleError(Pair<Integer,String> error){
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void showCancelFavoriteDialog(){
        // A title-less dialog with body text size 18 and a colored sure button.
        DialogConfig config = new DialogConfig()
                .setContent("确认不再关注")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18");
        Material2Dialog.newInstance(config).show(this.getSupportFragmentManager(),"exit_login");
    }

    /**
     * Every onSure call unfollows the row in clickedPosition; both arguments are ignored.
     */
    @Override
    public void onSure(int type, String params) {
        updateFavorite(2);
    }

    /**
     * Cancelling leaves clickedPosition as set; the next follow tap overwrites it.
     */
    @Override
    public void onCancel(int type) {

    }

    // type 1 follows the user, type 2 cancels following
    private void updateFavorite(int type){
        showLoadingDialog();
        // The user id is read from the tapped row at request time, so clickedPosition must be a
        // valid index here. ApiClient calls onReset before the reply, so the row is kept here.
        final int position = clickedPosition;
        // The user id comes from the row at clickedPosition, with type 1 or 2 passed through
        // unchanged.
        UserApi.getInstance().favoriteOrUnfavoriteUser(adapter.getData().get(clickedPosition).getId(),
                type, new TwoValueListener() {
                    @Override
                    public void onFirstValue(Object obj) {
                        handleFavoriteResult((BaseJson)obj);
                    }

                    @Override
                    public void onSecondValue(Object obj) {
                        handleError((Pair<Integer,String>)obj);
                    }

                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                        // Ends the pending action.
                        clickedPosition = -1;
                    }

                    // Uses the copied position rather than clickedPosition. For example, following
                    // row 3 whose value is "0" sets its value to "1" and redraws row 3 only.
                    private void handleFavoriteResult(BaseJson baseJson){
                        if(type == 1) {
                            adapter.getData().get(position).setIsFavorite("1");
                        }else if(type == 2){
                            adapter.getData().get(position).setIsFavorite("0");
                        }

                        adapter.notifyItemChanged(position);
                    }

                    // On failure the row keeps its old isFavorite, so the button shows no change.
                    private void handleError(Pair<Integer,String> error){
                        ToastUtils.showToast(error.second);
                    }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    private void openUserPage(String userId){
        // The home page type depends on the fetched profile, so the screen opens only after this
        // request succeeds. Errors are shown as a toast.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object obj) {
                handleUserInfo((UserDataJson)obj);
            }

            @Override
            public void onSecondValue(Object obj) {
                handleError((Pair<Integer,String>) obj);
            }

            @Override
            public void onReset() {

            }

            private void handleUserInfo(UserDataJson userDataJson){
                Intent intent;
                // User type "0" opens the personal homepage and every other value opens the
                // manager home page; both get the fetched profile id under "keyId".
                if(TextUtils.equals("0",userDataJson.getData().getUserType())){
                    intent = new Intent(CustomizedUserActivity.this, PersonalHomepageActivity.class);
                }else{
                    intent = new Intent(CustomizedUserActivity.this,ManagerHomePageActivity.class);
                }
                intent.putExtra("keyId",userDataJson.getData().getId());
                startActivity(intent);
            }

            private void handleError(Pair<Integer,String> errorData){
                ToastUtils.showToast(errorData.second);
            }
        });
    }
}
