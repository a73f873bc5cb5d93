/*
 * Shows the social circle screen: two child post lists share one frame and are switched by tabs,
 * and the screen also shows the current user's avatar and links to search, publishing and the
 * user's own homepage. initData builds both child lists and shows the recommend list first.
 * widgetClick then swaps them while currentTab and currentFragment track which one is showing. The
 * screen listens on EventBus between initListener and onDestroy. Join or leave events update the
 * two lists, and a CommonEvent of type 5 fetches the user's profile again and writes it back to
 * the stored login info.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.circle.HasJoinJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.HomepageSearchActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialCircleFragment extends BaseFragment {
    private AppCompatImageView searchIcon;//搜索按钮
    private ConstraintLayout publishLayout;//发表按钮
    private DpTextView recommendTab;//推荐圈子选项
    private DpTextView joinTab;//已加入圈子选项
    private CircleImageView avatarView;//头像

    /**
     * Starts at 1 to match initData showing the recommend list and initView marking recommendTab
     * selected; it must be changed together with currentFragment and the tab styles, or a tap
     * could switch to the fragment that is already showing.
     */
    private int currentTab = 1;//当前tab 1-推荐圈子帖子;2-我加入的圈子帖子
    private RecommendCircleFragment recommendFragment;//推荐圈子帖子列表fragment
    private MyJoinedCirclePostFragment myJoinedPostFragment;//我加入的圈子帖子列表
    /**
     * Holds the fragment returned by addFragment or switchFragment, and is handed back to
     * switchFragment as the fragment being left on the next tab change.
     */
    private BaseFragment currentFragment;//当前fragment

    public static SocialCircleFragment newInstance() {
        return new SocialCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_circle;
    }

    @Override
    protected void initView(View rootView) {
        avatarView = rootView.findViewById(R.id.avatar_social_circle);
        searchIcon = rootView.findViewById(R.id.search_social_circle);
        publishLayout = rootView.findViewById(R.id.publish_social_circle);
        recommendTab = rootView.findViewById(R.id.tv_recommend_social_circle);
        // Selects the recommend tab up front so the tab styling matches the starting currentTab of
        // 1 before any click.
        recommendTab.setSelected(true);
        joinTab = rootView.findViewById(R.id.tv_join_social_circle);
    }

    /**
     * 刷新推荐列表的加入状态
     * 同时刷新 我加入的圈子帖子列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinRingEvent(JoinRingEvent event) {
        // Both children are only created in initData, so an earlier event would find them null. A
        // join maps to "1" and a leave to "0" in the recommend list. The joined list is fully
        // refreshed instead, because its content depends on membership, once its tab has built
        // its views.
        if (recommendFragment != null) {
            recommendFragment.updateJoinRingStatus(event.getRingId(), event.isJoin() ? "1" : "0");
        }
        if (myJoinedPostFragment != null && myJoinedPostFragment.getView() != null) {
            myJoinedPostFragment.refresh();
        }
    }

    @Override
    protected void initData() {
        // Both child lists are created before the first event can reach them; only the recommend
        // list is put into the frame now, and myJoinedPostFragment is first handed to
        // switchFragment when tab 2 is chosen.
        recommendFragment = new RecommendCircleFragment();
        myJoinedPostFragment = new MyJoinedCirclePostFragment();
        currentFragment = addFragment(recommendFragment, R.id.social_circle_frame);
        // Fetches the profile once at start so the avatar is filled in without waiting for a
        // CommonEvent.
        refreshUserInfo();
    }

    @Override
    protected void initListener() {
        avatarView.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        joinTab.setOnClickListener(this);
        // Registration happens here and unregistration in onDestroy, so the two Subscribe methods
        // only run between those calls.
        EventBus.getDefault().register(this);
    }

    /**
     * 打开用户主页
     */
    private void openUserHomepage(final String userId) {
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleUserData((UserDataJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair) o);
            }

            public void handleUserData(UserDataJson userDataJson) {
                Intent intent;
                // Example: a user type of "0" opens PersonalHomepageActivity; "1", any other value
                // or a null type fails this equals check and opens ManagerHomePageActivity.
                if (TextUtils.equals("0", userDataJson.getData().getUserType())) {//普通用户
                    intent = new Intent(context, PersonalHomepageActivity.class);
                } else {//认证用户
                    intent = new Intent(context, ManagerHomePageActivity.class);
                }
                intent.putExtra("keyId", userDataJson.getData().getId());
                startActivity(intent);
            }

            public void handleError(Pair<Integer, String> result) {

            }

            @Override
            public void onReset() {
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recommend_social_circle:
                // Tapping the tab that is already current does nothing, so the same fragment is
                // never switched to itself; the chosen tab is drawn at 16sp and the other at 14sp.
                if (currentTab != 1) {
                    currentFragment = switchFragment(currentFragment, recommendFragment, R.id.social_circle_frame);
                    currentTab = 1;
                    recommendTab.setSelected(true);
                    joinTab.setSelected(false);
                    recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    joinTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                break;
            case R.id.tv_join_social_circle:
                if (currentTab != 2) {
                    currentFragment = switchFragment(currentFragment, myJoinedPostFragment, R.id.social_circle_frame);
                    currentTab = 2;
                    recommendTab.setSelected(false);
                    joinTab.setSelected(true);
                    recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    joinTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                break;
            case R.id.publish_social_circle:
                // Membership is checked with the server on every tap, not taken from a cached
                // value.
                checkJoinAndPublish();
                break;
            case R.id.search_social_circle:
                Intent intent = new Intent(context, HomepageSearchActivity.class);
                intent.putExtra("keyNeedShow", true);
                startActivity(intent);
                break;
            case R.id.avatar_social_circle:
                // The avatar opens the logged-in user's own homepage through the same lookup used
                // for other users.
                String userId = PrefsManager.getInstance().getUserInfo().getId();
                openUserHomepage(userId);
                break;
        }
    }

    /**
     * 检查是否加入圈子,然后进行发表动态操作
     */
    private void checkJoinAndPublish() {
        UserApi.getInstance().hasJoinedRing(new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJoinStatus((HasJoinJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair) o);
            }

            public void handleJoinStatus(HasJoinJson joinJson) {
                if (TextUtils.equals("true", joinJson.getData().getJoinFlag())) {//有加入圈子
                    startActivity(new Intent(context, PublishPostActivity.class));
                } else {
                    ToastUtils.showToast("请先加入圈子");
                }
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Only type 5 reloads the profile; CommonEvents of every other type are ignored here.
        if (event.getType() == 5) {
            refreshUserInfo();
        }
    }

    /**
     * 获取用户信息
     */
    private void refreshUserInfo() {
        String userId = PrefsManager.getInstance().getUserInfo().getId();
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleUserData((UserDataJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair) o);
            }

            public void handleUserData(UserDataJson userDataJson) {
                ImageLoader.loadAvatar(context, avatarView, userDataJson.getData().getHeadUrl());
                UserLoginInfoJson.DataBean.UserInfoBean userInfo = PrefsManager.getInstance().getUserInfo();
                userInfo.setUserScore(userDataJson.getData().getUserScore());
                userInfo.setUserType(userDataJson.getData().getUserType());
                userInfo.setHeadUrl(userDataJson.getData().getHeadUrl());
                PrefsManager.getInstance().setUserInfo(userInfo);
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initListener, so no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
