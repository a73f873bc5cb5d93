/*
 * Shows a bottom sheet that lists the comments on one target, loads them page by page, and lets
 * the user open an author's profile, like or unlike a comment, reply, expand sub-comments and
 * delete comments. First-level comments arrive from RingPostApi and are wrapped as adapter rows.
 * Each later action edits those rows in place and redraws only the affected position. A single
 * popup input serves both top-level comments (commentMode 1) and replies (commentMode 2). The
 * reply fields are filled before the popup opens, sent by publishComment and cleared in its
 * onReset. Deletion is split across calls: targetPosition, subPosition and deleteCommentId are
 * recorded first, the confirmation dialog is shown, and onSure then runs deleteComment with those
 * recorded values.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.ImagePostDetailAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.entity.tab.post.FirstLevelCommentJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;
import com.eltator.world.entity.tab.post.SubCommentJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示评论列表的dialog
 */

public class CommentListFragmentDialog extends BaseDialogFragment implements View.OnClickListener, OnSureCancelListener {

    /**
     * Each row is a PostDetailData of adapter type 5 that wraps one comment bean, and every
     * position received from the adapter callbacks indexes into this data list.
     */
    private ImagePostDetailAdapter adapter;
    private BaseRecyclerView recyclerView;
    /**
     * One-based page of first-level comments. It is raised just before a load-more request and
     * lowered again if that request fails, so a retry asks for the same page.
     */
    private int page = 1;

    /**
     * Filled from the arguments in initData. targetId scopes every query and the publish call,
     * userId becomes the reply target for a top-level comment, and ringId is sent only when liking
     * a comment.
     */
    private String targetId, userId, ringId;

    /**
     * Kept as the anchor view for showing the comment popup at the bottom of the sheet.
     */
    private View rootView;
    //弹出输入框，写回复或评论
    private PopupWindow commentPopup;
    /**
     * Created together with the popup on the first showReplyInput call, so it is null until the
     * input has been opened once.
     */
    private EditText commentInput;
    /**
     * The hint defined in the input layout, captured once so it can be restored after a reply hint
     * replaced it.
     */
    private CharSequence defaultHint;

    private DpTextView publishButton;
    /**
     * Reply target for the next publish. They are set by the reply action or the publish button
     * and cleared in publishComment's onReset, whether the request succeeds or fails.
     */
    private String replyNickName, replyCommentId, replyUserId;
    //当前模式：1表示评论主题，2表示评论下面某条评论
    private int commentMode = -1,
            //回复的评论的位置
            replyPosition,
            //确认删除的评论的位置
            targetPosition = -1,
            //用户选中的要删除评论的位置
            subPosition = -1;

    /**
     * Id sent by deleteComment. It is reset to "" after a successful delete and when the
     * confirmation reports onCancel.
     */
    private String deleteCommentId = "";


    /**
     * The bundle keys here must match the ones read back in initData.
     */
    public static CommentListFragmentDialog newInstance(String targetId, String ringId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyId", targetId);
        bundle.putString("keyRingId", ringId);
        bundle.putString("keyUserId", userId);
        CommentListFragmentDialog dialog = new CommentListFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        rootView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_comment_list, null);

        rootView.findViewById(R.id.img_close_comment_dialog)
                .setOnClickListener(this);

        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //设置对话框位置
        Window dialogWindow = dialog.getWindow();
        // The later lp.gravity assignment replaces START | BOTTOM, so the gravity that is finally
        // applied is BOTTOM alone.
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        //设置宽度和高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet takes 30% of the screen height, for example 1920 px becomes 576 px.
        lp.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.3f);
        dialogWindow.setAttributes(lp);
        // FLAG_DIM_BEHIND is what makes the 0.5 dimAmount take effect on the activity behind the
        // sheet.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        publishButton = (DpTextView) rootView.findViewById(R.id.tv_publish_comment_video_post);
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.rv_comment_list);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(getActivity()));

        // Runs only after publishButton and recyclerView are found, because initData binds the
        // adapter and the listeners to those views.
        initData();
        return dialog;
    }

    /**
     * Reads the arguments, creates an empty adapter, starts the request for page 1 and then binds
     * the listeners.
     */
    private void initData() {
        if (getArguments() != null) {
            ringId = getArguments().getString("keyRingId");
            targetId = getArguments().getString("keyId");
            userId = getArguments().getString("keyUserId");
        }
        adapter = new ImagePostDetailAdapter(null);
        // The adapter is attached to the RecyclerView first, because the load-more listener below
        // is registered against that same view.
        adapter.bindToRecyclerView(recyclerView);
        loadFirstLevelComments();
        bindListeners();
    }

    private void bindListeners() {
        publishButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 1500 ms after the load-more trigger, and page is
                // raised inside the runnable, at the moment of the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadFirstLevelComments();
                    }
                }, 1500);
            }
        }, recyclerView);

        // Deleting a sub-comment comes from the adapter with the parent's position, the index
        // inside that parent's sub-list and the comment id. The same confirmation flow is used as
        // for a top-level delete.
        adapter.setActionListener(new ImagePostDetailAdapter.PostActionListener() {
            @Override
            public void onSubCommentAction(int targetPosition, int subPosition, String deleteCommentId) {
                CommentListFragmentDialog.this.targetPosition = targetPosition;
                CommentListFragmentDialog.this.subPosition = subPosition;
                CommentListFragmentDialog.this.deleteCommentId = deleteCommentId;
                showDeleteDialog();
            }

            @Override
            public void onAvatarClick(String userId) {
                openUserProfile(userId);
            }
        });

        // The position is the index of the tapped row in the adapter data, and the view id decides
        // the action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.avatar_comment:
                        openUserProfile(((PostDetailData) CommentListFragmentDialog.this.adapter.getData().get(position))
                                .getListBean().getBusUserId());
                        break;
                    case R.id.thumb_comment_linear:
                        toggleThumb(position);
                        break;
                    case R.id.reply_comment:
                        // Reply mode stores the tapped comment's author and id as the reply
                        // target, and replyPosition marks the row that will take the new reply.
                        replyNickName = ((PostDetailData) CommentListFragmentDialog.this.adapter.getData().get(position))
                                .getListBean().getNickName();
                        replyUserId = ((PostDetailData) CommentListFragmentDialog.this.adapter.getData().get(position))
                                .getListBean().getBusUserId();
                        replyCommentId = ((PostDetailData) CommentListFragmentDialog.this.adapter.getData().get(position))
                                .getListBean().getId();
                        commentMode = 2;
                        replyPosition = position;
                        showReplyInput();
                        break;
                    // Expands the tapped comment by fetching its sub-comments with that comment's
                    // id.
                    case R.id.tv_watch_more_comment:
                        loadSubComments(position, ((PostDetailData) CommentListFragmentDialog.this.adapter.getData()
                                .get(position)).getListBean().getId());
                        break;
                    case R.id.img_delete_comment:
                        // A subPosition of -1 marks a top-level deletion for deleteComment.
                        targetPosition = position;
                        subPosition = -1;
                        deleteCommentId = ((PostDetailData) CommentListFragmentDialog.this.adapter.getData()
                                .get(position)).getListBean().getId();
                        showDeleteDialog();
                        break;
                }
            }
        });
    }

    /**
     * Fetches the user's data first, because the profile screen to open depends on the user type
     * in the response. Nothing is shown if that request fails.
     */
    private void openUserProfile(String busUserId) {
        UserApi.getInstance().getUserInformation(
                busUserId,
                new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(UserDataJson userDataJson) {
                        onSuccess(userDataJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> info) {
                        onError(info);
                    }

                    public void onSuccess(UserDataJson userDataJson) {
                        Intent intent;
                        //userType为0时是普通用户，否则为管家用户
                        if (TextUtils.equals("0", userDataJson.getData().getUserType())) {
                            intent = new Intent(getContext(), PersonalHomepageActivity.class);
                        } else {
                            intent = new Intent(getContext(), ManagerHomePageActivity.class);
                        }
                        // The id passed to the profile comes from the response data, not from the
                        // busUserId argument.
                        intent.putExtra("keyId", userDataJson.getData().getId());
                        startActivity(intent);
                    }

                    public void onError(Pair<Integer, String> info) {

                    }

                    @Override
                    public void onReset() {

                    }
                }
        );
    }

    /**
     * 弹出dialog，让用户确认是否删除评论
     */
    private void showDeleteDialog() {
        // The confirmation dialog is shown through the child fragment manager. Its result arrives
        // through this fragment's OnSureCancelListener methods.
        Material2Dialog.newInstance(new DialogConfig()
                .setContent("确认删除评论?")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18")
        ).show(getChildFragmentManager(), "exit_login");
    }

    /**
     * Any confirmation deletes the comment recorded in deleteCommentId, whatever type and params
     * carry.
     */
    @Override
    public void onSure(int type, String params) {
        deleteComment();
    }

    private void deleteComment() {
        // The loading indicator is dismissed in onReset.
        showLoading("删除中");
        RingPostApi.getInstance()
                .deleteComment(deleteCommentId, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        onSuccess(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> info) {
                        onError(info);
                    }

                    public void onSuccess(BaseJson baseJson) {
                        // With subPosition -1 the whole row is removed. Otherwise only the reply
                        // is removed from its parent's sub-list and the parent row is redrawn. For
                        // example, targetPosition 3 with subPosition 1 removes the second reply
                        // under the fourth row.
                        if (subPosition == -1) {
                            adapter.getData().remove(targetPosition);
                            adapter.notifyItemRemoved(targetPosition);
                        } else {
                            //移除二级评论，父评论刷新一下
                            adapter.getData().get(targetPosition).getListBean().getSubListBeans().remove(subPosition);
                            adapter.notifyItemChanged(targetPosition);
                        }
                        // The selection is cleared once the delete succeeds, so no later
                        // confirmation reuses it. On failure the values stay as they were.
                        targetPosition = -1;
                        subPosition = -1;
                        deleteCommentId = "";
                    }

                    public void onError(Pair<Integer, String> info) {
                        ToastUtils.showToast(info.second);
                    }

                    @Override
                    public void onReset() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Cancelling the confirmation discards the recorded selection.
     */
    @Override
    public void onCancel(int type) {
        targetPosition = -1;
        subPosition = -1;
        deleteCommentId = "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_publish_comment_video_post:
                //点击发布评论
                commentMode = 1;
                replyUserId = userId;
                replyCommentId = "";
                replyNickName = "";
                showReplyInput();
                break;
            case R.id.tv_submit_comment:
                // The text is trimmed before both the check and the send, so whitespace-only input
                // is refused. For example, "  hi " is sent as "hi".
                if (commentInput.getEditableText() != null &&
                        !TextUtils.isEmpty(commentInput.getEditableText().toString().trim())) {
                    publishComment(commentInput.getEditableText().toString().trim());
                    // Dismissing the popup runs its dismiss listener, which clears the input. The
                    // text has already been passed to publishComment by then.
                    commentPopup.dismiss();
                } else {
                    ToastUtils.showToast("请输入评论");
                }
                break;
            case R.id.img_close_comment_dialog:
                dismiss();
                break;
        }
    }

    /**
     * 查询一级回复列表
     */
    private void loadFirstLevelComments() {
        // Requests the current value of page for targetId.
        RingPostApi.getInstance().queryFirstLevelComments(
                page,
                targetId,
                new TwoValueListener<FirstLevelCommentJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(FirstLevelCommentJson firstLevelCommentJson) {
                        onSuccess(firstLevelCommentJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> info) {
                        onError(info);
                    }

                    public void onSuccess(FirstLevelCommentJson firstLevelCommentJson) {
                        // Each returned comment is appended as a new type 5 row after the rows
                        // already loaded.
                        if (!ListUtils.isEmpty(firstLevelCommentJson.getData().getList())) {
                            PostDetailData detailData;
                            for (PublishCommentJson.DataBean bean :
                                    firstLevelCommentJson.getData().getList()) {
                                detailData = new PostDetailData();
                                detailData.setAdapterType(5);
                                detailData.setListBean(bean);
                                adapter.addData(detailData);
                            }
                            // The last-page flag is a string, and only the exact value "true" ends
                            // load-more for good.
                            if (TextUtils.equals("true", firstLevelCommentJson.getData().getIsLastPage())) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty page switches load-more off entirely.
                            adapter.setEnableLoadMore(false);
                        }
                    }

                    public void onError(Pair<Integer, String> info) {
                        ToastUtils.showToast(info.second);
                        // A failure on page 1 only shows the toast. On a later page, page is
                        // stepped back, so a failed page 3 returns it to 2 and the next trigger
                        // asks for page 3 again.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onReset() {

                    }
                }
        );
    }

    /**
     * 查询二级评论列表
     *
     * @param parentPosition 父评论position
     * @param parentId       父评论id
     */
    private void loadSubComments(final int parentPosition, String parentId) {
        // Sub-comments are queried by the parent comment id within targetId.
        RingPostApi.getInstance().querySubComments(
                parentId,
                targetId,
                new TwoValueListener<SubCommentJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(SubCommentJson subCommentJson) {
                        onSuccess(subCommentJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> info) {
                        onError(info);
                    }

                    public void onSuccess(SubCommentJson subCommentJson) {
                        // A non-empty result replaces the parent's whole sub-list. An empty result
                        // leaves the existing replies and the row as they were.
                        if (!ListUtils.isEmpty(subCommentJson.getData().getList())) {
                            adapter.getData().get(parentPosition).getListBean()
                                    .setSubListBeans(subCommentJson.getData().getList());
                            adapter.notifyItemChanged(parentPosition);
                        }
                    }

                    public void onError(Pair<Integer, String> info) {

                    }

                    @Override
                    public void onReset() {

                    }
                }
        );
    }

    /**
     * The popup and its views are built only once and then reused for every later comment or
     * reply.
     */
    private void showReplyInput() {
        if (commentPopup == null) {
            View commentView = getLayoutInflater().inflate(R.layout.item_publish_comment, null, false);
            DpTextView submitComment = (DpTextView) commentView.findViewById(R.id.tv_submit_comment);
            commentInput = (EditText) commentView.findViewById(R.id.et_comment_content);
            // The hint is read here, before any reply hint can overwrite it.
            defaultHint = commentInput.getHint();

            submitComment.setOnClickListener(this);

            commentPopup = new PopupWindow(commentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Focusable lets the EditText take keyboard input. The background drawable is set
            // together with outside-touchable so that a touch outside closes the popup.
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new ColorDrawable());
            // ADJUST_RESIZE lets the popup's window resize when the soft keyboard opens.
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Every dismissal, whether by submit or by touching outside, clears the text and hides
            // the keyboard.
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //输入框弹回去时，输入框清空并隐藏键盘
                    commentInput.setText("");
                    hideKeyboard(commentInput.getWindowToken());
                }
            });
        }
        // A set nickname shows a reply hint. An empty nickname restores the layout's original hint.
        if (!TextUtils.isEmpty(replyNickName)) {
            commentInput.setHint("回复" + replyNickName);
        } else {
            commentInput.setHint(defaultHint);
        }
        //显示输入框
        commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        //显示软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the popup is shown. It focuses the input and then toggles the
                // soft keyboard.
                commentInput.requestFocus();
                ((InputMethodManager) (commentInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE)))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * 处理点赞事件
     *
     * @param position 点赞的评论位置
     */
    private void toggleThumb(final int position) {
        // Only "1" counts as already liked. Any other value, including null, takes the like
        // branch.
        String isThumb = adapter.getData().get(position).getListBean().getIsThumb();
        String id = adapter.getData().get(position).getListBean().getId();

        if (TextUtils.equals("1", isThumb)) {
            //若已点赞，则取消点赞
            RingPostApi.getInstance().cancelCommentLike(
                    id,
                    new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                        @Override
                        public void onFirstValue(BaseJson baseJson) {
                            onSuccess(baseJson);
                        }

                        @Override
                        public void onSecondValue(Pair<Integer, String> info) {
                            onError(info);
                        }

                        public void onSuccess(BaseJson baseJson) {
                            // The row is changed only after the server confirms. The flag becomes
                            // "0" and the count drops by one, so a count of 12 shows as 11.
                            adapter.getData().get(position).getListBean().setIsThumb("0");
                            adapter.getData().get(position).getListBean()
                                    .setCountCommentThumbs(
                                            DecimalUtils.subtractInt(
                                                    adapter.getData().get(position).getListBean().getCountCommentThumbs(),
                                                    1)
                                    );
                            adapter.notifyItemChanged(position);
                        }

                        public void onError(Pair<Integer, String> info) {
                            ToastUtils.showToast(info.second);
                        }

                        @Override
                        public void onReset() {

                        }
                    }
            );
        } else {
            //未点赞则点赞
            RingPostApi.getInstance()
                    .likeComment(
                            id,
                            ringId,
                            targetId,
                            new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                                @Override
                                public void onFirstValue(BaseJson baseJson) {
                                    onSuccess(baseJson);
                                }

                                @Override
                                public void onSecondValue(Pair<Integer, String> info) {
                                    onError(info);
                                }

                                // After a confirmed like the flag becomes "1" and the count rises
                                // by one, for example from 12 to 13. This request also sends
                                // ringId and targetId.
                                public void onSuccess(BaseJson baseJson) {
                                    adapter.getData().get(position).getListBean().setIsThumb("1");
                                    adapter.getData().get(position).getListBean()
                                            .setCountCommentThumbs(
                                                    DecimalUtils.addInt(
                                                            adapter.getData().get(position).getListBean().getCountCommentThumbs(),
                                                            1)
                                            );
                                    adapter.notifyItemChanged(position);
                                }

                                public void onError(Pair<Integer, String> info) {
                                    ToastUtils.showToast(info.second);
                                }

                                @Override
                                public void onReset() {

                                }
                            }
                    );
        }
    }

    /**
     * 发布评论：commentMode为1时新增一级评论，为2时回复某条评论
     *
     * @param content 评论内容
     */
    private void publishComment(String content) {
        showWaitingDialog();
        // replyCommentId is empty for a top-level comment and holds the parent's id for a reply.
        // replyUserId is the post owner or the replied author.
        RingPostApi.getInstance()
                .publishComment(
                        content,
                        replyCommentId,
                        replyUserId,
                        targetId,
                        new TwoValueListener<PublishCommentJson, Pair<Integer, String>>() {
                            @Override
                            public void onFirstValue(PublishCommentJson publishCommentJson) {
                                onSuccess(publishCommentJson);
                            }

                            @Override
                            public void onSecondValue(Pair<Integer, String> info) {
                                onError(info);
                            }

                            public void onSuccess(PublishCommentJson publishCommentJson) {
                                // commentMode is read when the response arrives, not when the
                                // request is sent.
                                if (commentMode == 1) {
                                    //新增一级评论，插到列表最前
                                    PostDetailData data = new PostDetailData();
                                    data.setAdapterType(5);
                                    data.setListBean(publishCommentJson.getData());
                                    // A new top-level comment is inserted at index 0, so it
                                    // appears first and every existing row moves down by one.
                                    adapter.addData(0, data);
                                } else if (commentMode == 2) {
                                    //刷新当前条目，回复父评论的评论
                                    PostDetailData data = (PostDetailData) adapter.getData().get(replyPosition);

                                    // A reply raises the parent's comment count by one. It is then
                                    // appended to the parent's sub-list, or becomes the first
                                    // entry of a new list if the parent had none.
                                    data.getListBean().setCountComments(
                                            DecimalUtils.addInt(data.getListBean().getCountComments(), 1)
                                    );

                                    if (!ListUtils.isEmpty(data.getListBean().getSubListBeans())) {
                                        data.getListBean().getSubListBeans().add(publishCommentJson.getData());
                                    } else {
                                        List<PublishCommentJson.DataBean> subComments = new ArrayList<>();
                                        subComments.add(publishCommentJson.getData());
                                        data.getListBean().setSubListBeans(subComments);
                                    }
                                    adapter.notifyItemChanged(replyPosition);
                                    // replyPosition is cleared so this row is not reused as a
                                    // reply target. commentMode keeps its value until the next
                                    // click sets it.
                                    replyPosition = -1;
                                }
                            }

                            public void onError(Pair<Integer, String> info) {
                                ToastUtils.showToast(info.second);
                            }

                            @Override
                            public void onReset() {
                                // Runs after either outcome, so the reply fields never carry over
                                // to the next comment.
                                dismissLoading();
                                replyNickName = "";
                                replyUserId = "";
                                replyCommentId = "";
                            }
                        }
                );
    }
}
