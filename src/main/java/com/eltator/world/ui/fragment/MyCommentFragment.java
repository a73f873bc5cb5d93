/*
 * Shows the entries returned by UserApi.getMyComments as a list loaded page by page, and opens an
 * image or video post detail screen when a row is tapped. initData builds the adapter with a
 * hidden empty view and requests page 1. Scrolling to the end bumps the shared page counter and
 * loads again. onCommentsLoaded tags each row with one of three adapter types, then replaces or
 * appends rows and decides whether paging continues. onError and updateEmptyState handle failures
 * and empty pages by rolling the counter back, showing the empty view or ending paging.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.MyCommentAdapter;
import com.eltator.world.entity.tab.user.MyCommentJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.List;

/**
 * 我的评论
 */
public class MyCommentFragment extends BaseFragment {
    private BaseRecyclerView recyclerView;
    private MyCommentAdapter adapter;
    /**
     * Index of the page most recently requested, starting at 1. The load-more callback increments
     * it before loading, and onError decrements it when a later page fails, so the next scroll
     * retries that same page.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_comment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_my_comment);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        // Starts with no rows. The empty view is attached but hidden, and only updateEmptyState
        // makes it visible once a load leaves the adapter with no data.
        adapter = new MyCommentAdapter(null);
        adapter.setEmptyView(R.layout.layout_empty, recyclerView);
        adapter.setEmptyText("暂无点赞");
        adapter.setEmptyIcon(R.mipmap.icon_no_comment_and_thumb);
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.bindToRecyclerView(recyclerView);
        // The first request always uses page 1, so onCommentsLoaded replaces rather than appends.
        loadComments();
    }

    @Override
    protected void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms on a new Handler before incrementing page and loading, so the
                // load-more footer shows for that time before the request starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadComments();
                    }
                }, 1500);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Type "1" opens the image post detail; any other value, including null, opens the
                // video post detail. The row comes from the fragment's adapter field, because the
                // callback parameter of the same name shadows it.
                if (TextUtils.equals("1", ((MyCommentJson.DataBean.ListBean) MyCommentFragment.this.adapter.getData().get(position)).getType())) {
                    intent = new Intent(context, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoPostDetailActivity.class);
                }
                intent.putExtra("keyId", ((MyCommentJson.DataBean.ListBean) MyCommentFragment.this.adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void widgetClick(View view) {

    }

    /**
     * Requests the current page. The first value carries the parsed response and the second
     * carries a code and message pair on failure; onReset does nothing here.
     */
    private void loadComments() {
        UserApi.getInstance().getMyComments(page, new TwoValueListener<MyCommentJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyCommentJson myCommentJson) {
                onCommentsLoaded(myCommentJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onCommentsLoaded(MyCommentJson myCommentJson) {
                // A null or empty list skips all row handling and lets updateEmptyState decide
                // between the empty view and ending paging.
                if (!ListUtils.isEmpty(myCommentJson.getData().getList())) {
                    adapter.getEmptyView().setVisibility(View.GONE);
                    // Adapter type rule: an empty picUrls gives 1; a picUrls that parses to a
                    // non-empty string array gives 3 when both content and title are empty,
                    // otherwise 2; a picUrls that parses to an empty array gives 1. For example, a
                    // one-element array with a title gives 2, and the same array with no title and
                    // no content gives 3.
                    for (MyCommentJson.DataBean.ListBean listBean : myCommentJson.getData().getList()) {
                        String picUrls = listBean.getPicUrls();
                        if (TextUtils.isEmpty(picUrls)) {
                            listBean.setAdapterType(1);
                        } else {
                            List<String> parseList = JSONArray.parseArray(picUrls, String.class);
                            if (!ListUtils.isEmpty(parseList)) {
                                if (TextUtils.isEmpty(listBean.getPostsContent()) && TextUtils.isEmpty(listBean.getPostsTitle())) {
                                    listBean.setAdapterType(3);
                                } else {
                                    listBean.setAdapterType(2);
                                }
                            } else {
                                listBean.setAdapterType(1);
                            }
                        }
                    }
                    if (page == 1) {
                        adapter.setNewData(myCommentJson.getData().getList());
                    } else {
                        adapter.addData(myCommentJson.getData().getList());
                    }
                    // Paging stops when the current page equals the server's lastPage, or when
                    // isLastPage is the string "true". For example, page 3 with lastPage 3 calls
                    // loadMoreEnd, while page 2 with lastPage 3 calls loadMoreComplete so the next
                    // scroll can ask for page 3.
                    if (page == myCommentJson.getData().getLastPage() || TextUtils.equals("true", myCommentJson.getData().getIsLastPage())) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    updateEmptyState();
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                // A failed later page restores the counter and marks load-more as failed so it can
                // be retried. A failed first page only updates the empty state.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    updateEmptyState();
                }
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * With no rows, shows the empty view. When rows are already shown, an empty later page or a
     * failure instead ends paging so no further requests fire.
     */
    private void updateEmptyState() {
        if (ListUtils.isEmpty(adapter.getData())) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }
}
