/*
 * Shows the entries returned by UserApi.getMyThumbs as a list loaded page by page, and opens an
 * image or video post detail screen on a row tap. A shared page counter drives paging. initData
 * loads page 1, each scroll to the end increments it after a delay, and onError decrements it when
 * a later page fails. onThumbsLoaded assigns every row one of three adapter types from its picture
 * list, title and content, then replaces or appends rows and ends or continues paging.
 * updateEmptyState covers empty and failed loads by either revealing the hidden empty view or
 * stopping load-more.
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
import com.eltator.world.adapter.MyThumbAdapter;
import com.eltator.world.entity.tab.user.MyThumbJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.List;

/**
 * 我的点赞
 */
public class MyThumbFragment extends BaseFragment {
    private BaseRecyclerView recyclerView;
    private MyThumbAdapter adapter;
    /**
     * Page most recently requested, starting at 1. The load-more callback and onError are the only
     * places that change it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_thumb;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_my_thumb);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        // The empty view is set up but hidden, so nothing empty shows before the first response;
        // updateEmptyState makes it visible.
        adapter = new MyThumbAdapter(null);
        adapter.setEmptyView(R.layout.layout_empty, recyclerView);
        adapter.setEmptyText("暂无点赞");
        adapter.setEmptyIcon(R.mipmap.icon_no_comment_and_thumb);
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.bindToRecyclerView(recyclerView);
        loadThumbs();
    }

    @Override
    protected void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Delays 1500 ms before incrementing page and calling loadThumbs, keeping the
                // load-more footer visible for that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadThumbs();
                    }
                }, 1500);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Type "1" opens the image post detail and every other value opens the video one.
                // The fragment's adapter field is named in full because the callback parameter has
                // the same name.
                if (TextUtils.equals("1", ((MyThumbJson.DataBean.ListBean) MyThumbFragment.this.adapter.getData().get(position)).getType())) {
                    intent = new Intent(context, ImagePostDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoPostDetailActivity.class);
                }
                // Passes the row id to the detail screen under the extra key "keyId".
                intent.putExtra("keyId", ((MyThumbJson.DataBean.ListBean) MyThumbFragment.this.adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void widgetClick(View view) {

    }

    /**
     * Loads the current page. The first value is the parsed response and the second is a code and
     * message pair on failure; onReset has no work to do here.
     */
    private void loadThumbs() {
        UserApi.getInstance().getMyThumbs(page, new TwoValueListener<MyThumbJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MyThumbJson myCommentJson) {
                onThumbsLoaded(myCommentJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> integerStringPair) {
                onError(integerStringPair);
            }

            public void onThumbsLoaded(MyThumbJson myCommentJson) {
                // An empty or null list goes straight to updateEmptyState, which leaves page
                // unchanged.
                if (!ListUtils.isEmpty(myCommentJson.getData().getList())) {
                    adapter.getEmptyView().setVisibility(View.GONE);
                    // Adapter type per row: no picUrls gives 1; picUrls that parses to an empty
                    // array also gives 1; a non-empty array gives 3 when content and title are
                    // both empty, else 2. For example, two pictures and some content give 2.
                    for (MyThumbJson.DataBean.ListBean listBean : myCommentJson.getData().getList()) {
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
                    // On page 1 the rows replace whatever is shown, which also clears rows left
                    // from earlier loads; later pages append.
                    if (page == 1) {
                        adapter.setNewData(myCommentJson.getData().getList());
                    } else {
                        adapter.addData(myCommentJson.getData().getList());
                    }
                    // Ends paging when page equals lastPage or isLastPage is "true". For example,
                    // page 1 of a one-page result calls loadMoreEnd at once, so no load-more
                    // request ever fires.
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
                // Rolls a failed later page back so that retrying load-more asks for the same page
                // number; on page 1 only the empty state is re-evaluated.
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
     * An empty adapter shows the empty view. Otherwise paging is ended, which is how an empty
     * later page stops further requests.
     */
    private void updateEmptyState() {
        if (ListUtils.isEmpty(adapter.getData())) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }
}
