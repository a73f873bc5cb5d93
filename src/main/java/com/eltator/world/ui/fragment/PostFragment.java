/*
 * Lists one user's ring posts page by page and lets the viewer open, browse the circle of, or
 * delete a post. The "isManager" argument sets the layout once in initData: a vertical list or a
 * two-column grid with its own item type. Pages are fetched with the shared pageNum. Load-more
 * waits 1500 ms through loadMoreHandler before raising pageNum, refresh cancels that wait and
 * returns to page 1, and a failed later page steps pageNum back. Deletion moves across calls: a
 * delete-icon tap records deletePosition and opens a dialog, onSure deletes by that position, and
 * success removes the row locally.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.HomePagePostAdapter;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onSure and onCancel are used as the confirm and cancel answers of the delete
 * dialog.
 */
public class PostFragment extends BaseFragment implements OnSureCancelListener {

    private BaseRecyclerView recyclerView;
    /**
     * Owner of the listed posts; it is also compared with the logged-in user's id to decide
     * selfData.
     */
    private String userId;
    private HomePagePostAdapter adapter;
    //记录页面页码数
    private int pageNum = 1;
    /**
     * Runs the delayed load-more task on the thread that created the fragment; refresh clears
     * anything still queued.
     */
    private final Handler loadMoreHandler = new Handler();

    /**
     * True only when the "isManager" argument is exactly "true"; it selects both the layout
     * manager and the item types.
     */
    private boolean isManager = false;
    //记录需要删除选中的Item序号
    private int deletePosition = -1;

    /**
     * isManager is passed as a string, and any value other than "true" gives the normal list mode.
     */
    public static PostFragment newInstance(String id, String isManager) {
        Bundle bundle = new Bundle();
        bundle.putString("keyId", id);
        bundle.putString("isManager", isManager);
        PostFragment fragment = new PostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post;
    }

    @Override
    protected void initView(View view) {
        // Only the view lookup happens here, because the layout manager depends on arguments that
        // initData reads.
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_posts_personal);

    }

    @Override
    protected void initData() {
        userId = getArgString("keyId");
        isManager = TextUtils.equals("true", getArgString("isManager"));

        if (!isManager) {
            recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
        } else {
            // Manager mode uses two columns and adds GridItemDecoration.create(10, 8) on top of
            // the grid.
            recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(context, 2));
            recyclerView.addItemDecoration(GridItemDecoration.create(10, 8));
        }

        boolean selfData = false;
        // selfData is true only when a user token is stored and the stored user's id equals
        // userId; without a token it stays false.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
            if (TextUtils.equals(userId, PrefsManager.getInstance().getUserInfo().getId())) {
                selfData = true;
            }
        }
        // The adapter is built without data and then bound; the first page arrives through
        // handlePosts.
        adapter = new HomePagePostAdapter(null, selfData);

        adapter.bindToRecyclerView(recyclerView);
        // First request, using pageNum 1.
        loadPosts();
    }


    @Override
    protected void initListener() {
        // Registered against recyclerView so that the adapter can report when the end of the list
        // is reached.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised only when the delayed task runs, so a refresh within
                // the 1500 ms window cancels it before it can move pageNum.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadPosts();
                    }
                },1500);
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                // Type "1" opens the image post detail and every other type opens the video post
                // detail, both receiving the post id.
                if (TextUtils.equals("1", ((HomepagePostJson.DataBean.ListBean) PostFragment.this.adapter
                        .getData().get(position)).getType())) {
                    //帖子详情
                     intent = new Intent(context, ImagePostDetailActivity.class);
                } else {
                    //视频帖子详情
                     intent = new Intent(context, VideoPostDetailActivity.class);
                }
                intent.putExtra("keyId", ((HomepagePostJson.DataBean.ListBean) PostFragment.this.adapter
                        .getData().get(position)).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                switch (view.getId()) {
                    // These three delete icons belong to different item layouts and all lead to
                    // the same dialog. The position is stored because the confirmation arrives
                    // later, in onSure.
                    case R.id.img_delete_personal:
                    case R.id.img_delete_personal_multi_pic:
                    case R.id.img_delete_personal_no_pic:
                        //删除帖子
                        PostFragment.this.deletePosition = position;
                        showDeleteDialog();
                        break;
                    case R.id.item_circle_personal_homepage:
                        //跳转圈子
                        intent = new Intent(context, TopicCircleHomePageActivity.class);
                        // The circle screen receives the post's ringId as "keyId", its title as
                        // "keyName", and the fixed "keyType" 1.
                        intent.putExtra("keyId", ((HomepagePostJson.DataBean.ListBean) PostFragment.this.adapter
                                .getData().get(position)).getRingId());
                        intent.putExtra("keyName", ((HomepagePostJson.DataBean.ListBean) PostFragment.this.adapter
                                .getData().get(position)).getTitle());
                        intent.putExtra("keyType", 1);
                        startActivity(intent);
                        break;

                    default:
                        break;

                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }


    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // Builds a title-less confirm dialog with type 2 and an accent-colored confirm button.
        DialogConfig config = new DialogConfig();
        config.setContent("确认删除帖子?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setType(2)
                .setSureBtnColor("#E97B18");
        // Shown through the child fragment manager under the tag "delete_post_dialog".
        Material2Dialog.newInstance(config)
                .show(getChildFragmentManager(), "delete_post_dialog");
    }


    /**
     * type and params are ignored; any confirmation deletes the post at the stored deletePosition.
     */
    @Override
    public void onSure(int type, String params) {
        //确认删除
        deletePost();

    }

    /**
     * Clears the stored position so that no later confirmation refers to the cancelled row.
     */
    @Override
    public void onCancel(int type) {
        //取消删除
        deletePosition = -1;

    }

    /**
     * fragment刷新
     */
    public void refresh() {
        // Drops any queued load-more task first, so a delayed pageNum++ cannot run after the reset
        // to page 1.
        loadMoreHandler.removeCallbacksAndMessages(null);
        pageNum = 1;
        loadPosts();
    }

    /**
     * 加载帖子
     */
    private void loadPosts() {
        // Sends the current pageNum, so callers set the page before calling.
        UserApi.getInstance().getUserRingPosts(userId, pageNum, new TwoValueListener<HomepagePostJson, Pair<Integer,
                String>>() {
            @Override
            public void onFirstValue(HomepagePostJson json) {
                handlePosts(json);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                // A failed later page rolls pageNum back so the next load-more asks for the same
                // page again. For example, a failure on page 3 leaves pageNum at 2, and the next
                // attempt raises it to 3. A first-page failure only shows the toast.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                handleError(error);
            }

            @Override
            public void onReset() {
                // Dismisses any loading dialog the base fragment shows; loadPosts does not open
                // one itself.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 处理帖子列表
     */
    public void handlePosts(HomepagePostJson json) {
        // A null or empty list leaves the adapter's data unchanged.
        if (!ListUtils.isEmpty(json.getData().getList())) {
            List<HomepagePostJson.DataBean.ListBean> post = new ArrayList<>();
            if (isManager) {
                for (HomepagePostJson.DataBean.ListBean postBean : json.getData().getList()) {
                    // In manager mode every post gets type 4, whatever pictures or text it has.
                    postBean.setAdapterType(4);
                    post.add(postBean);
                }

            } else {
                for (HomepagePostJson.DataBean.ListBean postBean : json.getData().getList()) {
                    if (!TextUtils.isEmpty(postBean.getPicUrls())) {
                        // picUrls is a JSON string array. For example ["a","b"] with a blank title
                        // and content gives type 3, the same array with a title gives type 2, and
                        // an empty array or blank string gives type 1.
                        List<String> pics = JSONArray.parseArray(postBean.getPicUrls(), String.class);
                        if (!ListUtils.isEmpty(pics)) {
                            //有图片
                            if (TextUtils.isEmpty(postBean.getPostsTitle()) && TextUtils.isEmpty
                                    (postBean.getPostsContent())) {
                                //只有图片，没有标题和内容
                                postBean.setAdapterType(3);
                            } else {
                                //图文
                                postBean.setAdapterType(2);
                            }
                        } else {
                            //没有图片
                            postBean.setAdapterType(1);
                        }
                    } else {
                        //没有图片
                        postBean.setAdapterType(1);
                    }
                }
                // Types are set on the response's own beans, so the whole list is added unchanged
                // after the loop.
                post.addAll(json.getData().getList());
            }

              /*
            加载更多
             */
            if (pageNum == 1) {
                // Page 1, from the first load or a refresh, replaces the data; later pages append
                // after the existing items.
                adapter.setNewData(post);
            } else {
                adapter.addData(post);
            }

            // Only the exact string "true" ends paging; any other value, including null, lets
            // load-more ask for the next page.
            if (TextUtils.equals("true", json.getData().getIsLastPage())) {
                //没有更多数据
                adapter.loadMoreEnd();
            } else {
                //还有更多数据
                adapter.loadMoreComplete();
            }

        }

    }


    /**
     * 处理错误
     */
    public void handleError(Pair<Integer, String> error) {
        ToastUtils.showToast(error.second);
    }

    /**
     * 删除帖子
     */
    private void deletePost() {
        showLoadingDialog("删除中");
        // Depends on deletePosition still pointing at the row chosen in the child-click handler;
        // the post's id is read from that row.
        RingPostApi.getInstance().deleteRingPost(((HomepagePostJson.DataBean.ListBean) adapter.getData()
                .get(deletePosition)).getId(), new TwoValueListener
                <BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson json) {
                handleDeleteSuccess(json);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 处理删除成功
     */
    public void handleDeleteSuccess(BaseJson json) {
        ToastUtils.showToast("删除成功");
        // The row is removed only after the server confirms, using the same stored position, and
        // notifyItemRemoved animates just that row.
        adapter.getData().remove(deletePosition);
        adapter.notifyItemRemoved(deletePosition);
        //重置选中序号
        deletePosition = -1;
    }
}
