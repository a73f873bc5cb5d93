/*
 * Shows a paged, pull-to-refresh list of messages of one kind and, on a tap, asks the server to
 * mark the message read before routing to a screen for its business type. pageNum is the shared
 * cursor: initData and refresh set it to 1 so loadMessages replaces the list, load-more increments
 * it before requesting, and the error path steps it back. A tap stores its position in
 * clickedPosition before markAsRead reads it, so the read callback updates the tapped row.
 * Business type 4 chains two requests, first the steward apply status and then, if applied, the
 * manager info handed to the info screen.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.R;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.MessageListAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.travel_manager.ManagerApplyResultJson;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.entity.tab.user.MessageListJson;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.eltator.world.ui.activity.travel_manager.CustomizedProductActivity;
import com.eltator.world.ui.activity.travel_manager.ExpertInfoActivity;
import com.eltator.world.ui.activity.travel_manager.PurchaseDetailActivity;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private BaseRecyclerView recyclerView;
    private MSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Message category sent with every page request, read from the "keyType" argument.
     */
    private String keyType;
    /**
     * Page index starting at 1. It is reset to 1 when the list is built and on refresh, and
     * incremented before each load-more request.
     */
    private int pageNum = 1;
    private MessageListAdapter adapter;
    /**
     * Position of the last tapped row, read when the mark-as-read request is sent.
     */
    private int clickedPosition = 1;
    /**
     * Status from the last apply-result response; openManagerInfo reads it to decide editability,
     * so checkManagerStatus must set it before that call.
     */
    private String stewardshipStatus;

    /**
     * Stores the category under "keyType", which initData reads back with getArgString.
     */
    public static MessageFragment newInstance(String keyType) {
        Bundle bundle = new Bundle();
        bundle.putString("keyType", keyType);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_message_center);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
        swipeRefreshLayout = contentView.findViewById(R.id.refresh_message_center);
        // Caps how far the refresh spinner travels at 200 dp, converted to pixels for the screen
        // density.
        swipeRefreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(context, 200));
    }

    @Override
    protected void initData() {
        keyType = getArgString("keyType");
        adapter = new MessageListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        pageNum = 1;
        loadMessages();
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadMessages();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 1.5 seconds after the adapter asks, and pageNum grows
                // only then; with pages 1 and 2 loaded, this request is for page 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadMessages();
                    }
                }, 1500);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Saved before markAsRead because that request reads clickedPosition to pick the
                // row its callback updates.
                clickedPosition = position;
                // Marking read is requested before navigating; its response arrives later and only
                // updates this row.
                markAsRead(adapter.getData().get(position).getId());
                // Business types other than "3" to "6" match no case, so tapping such a message
                // only marks it read.
                switch (adapter.getData().get(position).getBusType()) {
                    case "3": // 圈子评论
                        Intent intent;
                        // Type "1" opens the image post screen and any other type the video post
                        // screen; both get the business id as "keyId".
                        if (TextUtils.equals("1", adapter.getData().get(position).getType())) {
                            intent = new Intent(context, ImagePostDetailActivity.class);
                        } else {
                            intent = new Intent(context, VideoPostDetailActivity.class);
                        }
                        intent.putExtra("keyId", adapter.getData().get(position).getBusId());
                        startActivity(intent);
                        break;
                    case "4":
                        // Type "4" opens no screen directly; the next step depends on the apply
                        // status fetched from the server.
                        checkManagerStatus();
                        break;
                    case "5": // 专属定制
                        intent = new Intent(context, CustomizedProductActivity.class);
                        intent.putExtra("keyId", adapter.getData().get(position).getBusId());
                        startActivity(intent);
                        break;
                    case "6": // 采购共享详情
                        intent = new Intent(context, PurchaseDetailActivity.class);
                        // The purchase screen takes the business id under "keyOrderId" rather than
                        // "keyId".
                        intent.putExtra("keyOrderId", adapter.getData().get(position).getBusId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Fetches the current apply status; "0" opens the application screen for a result with request
     * code 2, and any other value goes on to fetch the manager info.
     */
    private void checkManagerStatus() {
        TravelManagerApi.getInstance().getManagerApplyResult(new TwoValueListener<ManagerApplyResultJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerApplyResultJson value) {
                stewardshipStatus = value.getData().getStewardshipStatus();
                if (TextUtils.equals("0", stewardshipStatus)) //未申请
                {
                    startActivityForResult(new Intent(context, TravelExpertActivity.class), 2);
                } else //已申请
                {
                    //需要获取详情进行编辑
                    openManagerInfo();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                ToastUtils.showToast(data.second);
            }

            // No loading indicator is shown for this request, so there is nothing to reset.
            @Override
            public void onReset() {

            }
        });
    }

    private void openManagerInfo() {
        // Looks up the manager info by the id in the stored user info, so a user object must
        // already be saved in preferences.
        TravelManagerApi.getInstance().getManagerInfo(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<ManagerInfoJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerInfoJson value) {
                Intent intent = new Intent(context, ExpertInfoActivity.class);
                // The info screen is editable unless the stored status is "1"; for example, status
                // "2" gives keyEditable true.
                intent.putExtra("keyEditable", !TextUtils.equals("1", stewardshipStatus));
                intent.putExtra("data", value.getData());
                startActivity(intent);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                ToastUtils.showToast(data.second);
            }

            @Override
            public void onReset() {

            }
        });
    }


    /**
     * Requests page pageNum of keyType; a non-empty page 1 replaces the adapter data and later
     * pages are appended.
     */
    private void loadMessages() {
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        UserApi.getInstance().getMessageList(keyType, pageNum, new TwoValueListener<MessageListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MessageListJson value) {
                // An empty page adds no data and ends load-more.
                if (!ListUtils.isEmpty(value.getData().getList())) {
                    if (pageNum == 1) {
                        adapter.setNewData(value.getData().getList());
                    } else {
                        adapter.addData(value.getData().getList());
                    }
                    // The last page is reported as the string "true"; any other value leaves
                    // load-more on so the next page can be requested.
                    if (TextUtils.equals("true", value.getData().getIsLastPage())) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }

                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                ToastUtils.showToast(data.second);
                // A failed later page rolls pageNum back so a retry asks for the same page: if
                // page 3 fails, pageNum returns to 2 and the next load-more requests 3 again. A
                // failed first page leaves pageNum at 1.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onReset() {
                // Clears the spinner after a refresh, otherwise the dialog, matching the check
                // made when the load started.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void markAsRead(String messageId) {
        // The single id is wrapped in a list and sent as that list's toString form, such as "[42]"
        // for id 42.
        List<String> ids = new ArrayList<>();
        ids.add(messageId);
        // Copied into a final local so the callback updates the row tapped now, even if another
        // tap changes clickedPosition before the response.
        final int position = clickedPosition;
        UserApi.getInstance().updateMessageStatus(ids.toString(), new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson value) {
                // The row is marked "2" locally and only that row is redrawn, so the list is not
                // reloaded.
                adapter.getData().get(position).setStatus("2");
                adapter.notifyItemChanged(position);
                clickedPosition = -1;
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                ToastUtils.showToast(data.second);
            }

            @Override
            public void onReset() {

            }
        });
    }
}
