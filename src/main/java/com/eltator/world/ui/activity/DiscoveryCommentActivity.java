/*
 * Lists the comments on one discovery item and lets the user post a top-level comment, reply to a
 * comment, like or unlike a comment, load a comment's replies and delete a comment or reply. The
 * item id and its owner's user id arrive as the intent extras "keyId" and "keyUserId". Each action
 * calls HomeApi or RingPostApi with a TwoValueListener. Its success branch edits the adapter's
 * data list in place and then notifies the affected row. Fields carry state between steps: the
 * reply fields are set when the input popup opens and read when the post result arrives. The
 * delete fields are set before the confirm dialog and are consumed by onSure or cleared by
 * onCancel.
 */
package com.eltator.world.ui.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.DiscoveryCommentAdapter;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentListJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryCommentActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private DpTextView publishButton;
    private AppCompatEditText commentEditText;
    /**
     * Every position used in this class is an index into this adapter's getData() list, which is
     * edited directly by the result handlers.
     */
    private DiscoveryCommentAdapter commentAdapter;

    //发表评论分为一级评论和二级评论
    private int commentType = -1;

    /**
     * Empty for a top-level comment, or the tapped comment's id for a reply; postComment sends it.
     */
    private String replyCommentId;
    /**
     * For a top-level comment this is the item owner's id from "keyUserId"; for a reply it is the
     * tapped comment author's bus user id.
     */
    private String replyUserId;
    /**
     * Only used to build the input hint, and only while commentType is 2.
     */
    private String replyNickName;
    private String discoveryId;
    /**
     * Built once on first use in showCommentPopup and reused afterwards; commentEditText is also
     * assigned there, so it stays null until the popup has been shown.
     */
    private PopupWindow commentPopup;
    /**
     * Holds the layout's own hint so that a reply hint can be replaced by it again later.
     */
    private CharSequence defaultHint;
    private View rootView;
    private String userId;
    /**
     * Row of the top-level comment being replied to; it is read when the reply result arrives and
     * reset to -1 after the reply is attached.
     */
    private int adapterPosition = -1;

    //删除评论
    private int parentPosition = -1;
    /**
     * Stays -1 when a top-level comment is the delete target; otherwise it is the index inside
     * that comment's reply list.
     */
    private int childPosition = -1;
    private String deleteCommentId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_discovery_comment;
    }
    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_comment_list);
        publishButton = (DpTextView) findViewById(R.id.tv_publish_comment_image_discovery);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_discovery_comment_list);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The discovery id is passed to every comment API call in this class.
        discoveryId = getIntentString("keyId");
        userId = getIntentString("keyUserId");
        // The adapter starts with no data; loadComments fills it.
        commentAdapter = new DiscoveryCommentAdapter(null, discoveryId);
        commentAdapter.bindToRecyclerView(recyclerView);
        loadComments();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // The click is matched by view id in widgetClick.
        publishButton.setOnClickListener(this);

        // A sub-comment delete only records its target and asks for confirmation. Nothing is
        // removed until onSure runs.
        commentAdapter.setOnSubCommentDeleteListener(new DiscoveryCommentAdapter.OnSubCommentDeleteListener() {
            @Override
            public void onSubCommentDelete(int parentPos, int childPos, String subCommentId) {
                parentPosition = parentPos;
                childPosition = childPos;
                deleteCommentId = subCommentId;
                showDeleteDialog();
            }
        });

        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.reply_comment:
                        // A reply stores the nickname for the hint, and the author id and comment
                        // id for postComment. It also stores the row, so the result is added to
                        // that same comment.
                        replyNickName = commentAdapter.getData().get(position).getNickName();
                        replyUserId = commentAdapter.getData().get(position).getBusUserId();
                        replyCommentId = commentAdapter.getData().get(position).getId();
                        commentType = 2; //回复用户
                        adapterPosition = position;
                        showCommentPopup();
                        break;

                    case R.id.thumb_comment_linear:
                        //点赞评论
                        toggleThumb(position);
                        break;

                    case R.id.tv_watch_more_comment:
                        // The loaded replies replace this row's reply list.
                        loadReplies(position, commentAdapter.getData().get(position).getId());
                        break;

                    case R.id.img_delete_comment:
                        // A top-level delete marks childPosition as -1; handleDeleteSuccess checks
                        // this to remove the whole row.
                        parentPosition = position;
                        childPosition = -1;
                        deleteCommentId = commentAdapter.getData().get(position).getId();
                        showDeleteDialog();
                        break;
                }
            }
        });
    }

    /**
     * Confirm and cancel come back through OnSureCancelListener: onSure deletes,
     * onCancel clears the target.
     */
    private void showDeleteDialog() {
        Material2Dialog material2Dialog = Material2Dialog.newInstance(
                new DialogConfig().setContent("确认删除评论?").setContentSize(18)
                        .setShowTitle(false).setCancelText("取消").setSureText("确认").setSureBtnColor("#E97B18"));
        material2Dialog.show(getSupportFragmentManager(), "exit_login");
    }
    @Override
    public void onSure(int type, String params) {
        // The type and params arguments are ignored; the target is whatever the last delete tap
        // recorded.
        deleteComment();
    }

    @Override
    public void onCancel(int type) {
        // Clearing the target keeps old indexes out of the next delete.
        parentPosition = -1;
        childPosition = -1;
        deleteCommentId = "";
    }

    private void deleteComment() {
        // The loading dialog is closed in onReset.
        showLoadingDialog("删除中");
        // Only the id goes to the server; parentPosition and childPosition are read when the
        // result arrives, so they must still point at the same rows by then.
        RingPostApi.getInstance().deleteComment(deleteCommentId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleDeleteSuccess((BaseJson)o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair<Integer, String>)o);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleDeleteSuccess(BaseJson baseJson) {
                if (childPosition == -1) {
                    //删除一级评论
                    commentAdapter.getData().remove(parentPosition);
                    // Later rows move up one index after this removal.
                    commentAdapter.notifyItemRemoved(parentPosition);
                } else {
                    //删除二级评论
                     commentAdapter.getData().get(parentPosition).getSubListBeans().remove(childPosition);
                    // The parent's reply count is lowered by one through DecimalUtils.addInt, so
                    // the count matches the shortened list.
                    commentAdapter.getData().get(parentPosition).setCountComments(
                            DecimalUtils.addInt(commentAdapter.getData().get(parentPosition).getCountComments(), -1)
                    );
                    // Rebinding the parent row redraws both its reply list and its count.
                    commentAdapter.notifyItemChanged(parentPosition);
                }

                // The target is cleared only after a success; after a failure it stays until the
                // next delete tap or a cancel.
                parentPosition = -1;
                childPosition = -1;
                deleteCommentId = "";
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Sets up a top-level post: type 1, addressed to the item owner, with no parent comment
        // id.
        if (v.getId() == R.id.tv_publish_comment_image_discovery) {
            commentType = 1; //发表一级评论
            replyUserId = userId;
            replyCommentId = "";
            showCommentPopup();
        } else if (v.getId() == R.id.tv_submit_comment) {
            // Text is trimmed first, so input made only of spaces gets the "please enter a
            // comment" toast and the popup stays open.
            if (commentEditText.getEditableText() != null && !TextUtils.isEmpty(commentEditText.getEditableText().toString().trim())) {
                sendComment(commentEditText.getEditableText().toString().trim());
                // Dismissing runs the popup's onDismiss, which clears the field and hides the
                // keyboard; the text was already read on the line above.
                commentPopup.dismiss();
            } else {
                ToastUtils.showToast("请输入评论");
            }
        }
    }

    @Override
    public void onBackClick(View v) { finish(); }

    @Override
    public void onEditClick(View view) {

    }

    private void loadComments() {
        HomeApi.getInstance().getDiscoveryComments(discoveryId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleComments((DiscoveryCommentListJson) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair<Integer, String>)o);
            }
            @Override
            public void onReset() {

            }
            public void handleComments(DiscoveryCommentListJson o) {
                // An empty list leaves the adapter's current data unchanged instead of clearing
                // it.
                if (!ListUtils.isEmpty(o.getData().getList())) {
                    commentAdapter.setNewData(o.getData().getList());
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }
    private void showCommentPopup() {
        if (commentPopup == null) {
            View commentView = getLayoutInflater().inflate(R.layout.item_publish_comment, null, false);
            DpTextView submitButton = (DpTextView) commentView.findViewById(R.id.tv_submit_comment);
            commentEditText = (AppCompatEditText) commentView.findViewById(R.id.et_comment_content);
            defaultHint = commentEditText.getHint();

            submitButton.setOnClickListener(this);

            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the popup spans
            // the full width and wraps its height.
            commentPopup = new PopupWindow(commentView, -1, -2);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            // The background drawable works together with setOutsideTouchable so that a touch
            // outside the popup can dismiss it.
            commentPopup.setBackgroundDrawable(new ColorDrawable());
            // ADJUST_RESIZE lets the popup move above the soft keyboard instead of sitting under
            // it.
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal clears the field, including an outside touch, so an unsent
                    // draft is not kept.
                    commentEditText.setText("");
                    hideSoftInput(commentEditText.getWindowToken());
                }
            });
        }

        // The hint names the reply target for a reply and is the default otherwise.
        if (commentType == 2 && !TextUtils.isEmpty(replyNickName)) {
            commentEditText.setHint("回复" + replyNickName);
        } else {
            commentEditText.setHint(defaultHint);
        }
        // The popup is anchored to the bottom of the activity's root view.
        commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The 200 ms delay gives the popup time to appear before the field takes focus.
        // toggleSoftInput then shows the keyboard if it is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentEditText.requestFocus();//弹出虚拟键盘
                InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }
    private void sendComment(String content) {
        // replyUserId and replyCommentId come from whichever setup ran last: the publish button or
        // a reply tap.
        HomeApi.getInstance().postComment(content, discoveryId, replyUserId, replyCommentId, new TwoValueListener<DiscoveryCommentJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(DiscoveryCommentJson first) {
                handleSendResult(first);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> second) {
                handleError(second);
            }

            @Override
            public void onReset() {

            }

            public void handleSendResult(DiscoveryCommentJson sendResult) {
                // commentType is read when the result arrives, not when the request was sent.
                if (commentType == 1) {
                    //发表一级评论 插入列表第一位
                    commentAdapter.addData(0, sendResult.getData());
                } else if (commentType == 2) {
                    // The new reply goes at the front of the parent's reply list; a new list is
                    // made when the current one is empty. The reply count then goes up by one.
                    List<DiscoveryCommentListJson.DataBean.ListBean> beans;
                    if (ListUtils.isEmpty(commentAdapter.getData().get(adapterPosition).getSubListBeans())) {
                        beans = new ArrayList<>();
                    } else {
                        beans = commentAdapter.getData().get(adapterPosition).getSubListBeans();
                    }
                    beans.add(0, sendResult.getData());
                    commentAdapter.getData().get(adapterPosition).setSubListBeans(beans);
                    commentAdapter.getData().get(adapterPosition).setCountComments(
                            DecimalUtils.addInt(commentAdapter.getData().get(adapterPosition).getCountComments(), 1)
                    );
                    commentAdapter.notifyItemChanged(adapterPosition);
                    adapterPosition = -1;
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void toggleThumb(int position) {
        // Like state and count are read before the request, and the result handler works from
        // these saved values rather than re-reading the row.
        String countThumb = commentAdapter.getData().get(position).getCountCommentThumbs();
        String isThumb = commentAdapter.getData().get(position).getIsThumb();
        String commentId = commentAdapter.getData().get(position).getId();
        // An already liked comment (isThumb "1") sends an empty discovery id; otherwise the
        // discovery id is sent.
        HomeApi.getInstance().thumbComment(TextUtils.equals("1", isThumb) ? "" : discoveryId,
                commentId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson first) {
                        handleThumbResult(first);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> second) {
                        handleError(second);
                    }

                    @Override
                    public void onReset() {

                    }

                    public void handleThumbResult(BaseJson result) {
                        // The saved state is flipped. "1" becomes "0" and "-1" is added to the
                        // count; any other value becomes "1" and "1" is added.
                        if (TextUtils.equals("1", isThumb)) {
                            commentAdapter.getData().get(position).setIsThumb("0");
                            commentAdapter.getData().get(position).setCountCommentThumbs(DecimalUtils.add("-1", countThumb));
                        } else {
                            commentAdapter.getData().get(position).setIsThumb("1");
                            commentAdapter.getData().get(position).setCountCommentThumbs(DecimalUtils.add("1", countThumb));
                        }
                        commentAdapter.notifyItemChanged(position);
                    }
                    public void handleError(Pair<Integer, String> error) {

                    }
                });
    }

    private void loadReplies(int position, String commentId) {
        HomeApi.getInstance().getSecondLevelComments(discoveryId, commentId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleReplies((DiscoveryCommentListJson)o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleError((Pair<Integer, String>)o);
            }

            @Override
            public void onReset() {

            }

            public void handleReplies(DiscoveryCommentListJson repliesResult) {
                // A non-empty result replaces the row's whole reply list; the reply count is left
                // as it was.
                if (!ListUtils.isEmpty(repliesResult.getData().getList())) {
                    commentAdapter.getData().get(position).setSubListBeans(repliesResult.getData().getList());
                    commentAdapter.notifyItemChanged(position);
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }
}
