/*
 * Binds the replies under a comment. Each row shows the author, the text and the thumb count and
 * state, plus a delete icon shown only for the logged-in author. Tapping the thumb area calls the
 * like or unlike API depending on the item's current state. On success the handler updates the
 * stored item and rebinds that row. A failure is shown as a toast. Delete and avatar taps go out
 * through the item-child click listener set by the owner.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.util.DecimalUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.List;

/**
 * 子评论
 */
public class SubCommentAdapter extends BaseQuickRCVAdapter<PublishCommentJson.DataBean, BaseViewHolder> {
    /**
     * Sent with like requests only. The unlike call takes just the comment id.
     */
    private String postId;
    private String postType;

    public SubCommentAdapter(@Nullable List<PublishCommentJson.DataBean> data, String postId, String postType) {
        super(R.layout.item_sub_comment, data);
        this.postId = postId;
        this.postType = postType;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishCommentJson.DataBean item) {
        ImageLoader.loadAvatar(mContext, helper.getView(R.id.avatar_sub_comment), item.getHeadUrl());
        helper.setText(R.id.nickname_sub_comment, item.getNickName());
        helper.setText(R.id.sub_comment_content, item.getComment());
        helper.setText(R.id.sub_comment_thumb_count, item.getCountCommentThumbs());
        // A non-empty token is required before the stored user info is read. Its id must equal the
        // comment's author id for the delete icon to show.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())
                && TextUtils.equals(item.getBusUserId(), PrefsManager.getInstance().getUserInfo().getId())) {
            // 若评论的作者是当前用户, 则显示删除按钮
            helper.setGone(R.id.img_delete_sub_comment, true);
        }else{
            helper.setGone(R.id.img_delete_sub_comment, false);
        }
        if (TextUtils.equals("1", item.getIsThumb())) {
            helper.setImageResource(R.id.img_thumb_sub_comment, R.mipmap.icon_thumb_up_1a);
        } else {
            helper.setImageResource(R.id.img_thumb_sub_comment, R.mipmap.icon_thumbs_up);
        }

        // The handler reads isThumb when the tap happens, so it follows any state the success
        // callbacks have changed. The position is also taken at tap time.
        helper.getView(R.id.thumb_sub_comment_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("1", item.getIsThumb())) {
                    // 点赞了, 则取消点赞
                    cancelThumbUpComment(helper.getAdapterPosition(), item.getId());
                } else {
                    // 未点赞, 则点赞
                    thumbUpComment(helper.getAdapterPosition(), item.getId());
                }
            }
        });

        // These taps are not handled here. The owner receives them through the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.img_delete_sub_comment, R.id.avatar_sub_comment);
    }

    /**
     * On success, marks the item liked and raises its count by one. An error message is shown as a
     * toast.
     */
    private void thumbUpComment(int position, String id) {
        // 点赞评论
        RingPostApi.getInstance().likeComment(id, postId, postType, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson data) {
                getData().get(position).setIsThumb("1");
                getData().get(position).setCountCommentThumbs(
                        DecimalUtils.addInt(getData().get(position).getCountCommentThumbs(), 1));
                // Rebinding the row redraws the thumb icon and the count from the updated item.
                notifyItemChanged(position);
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
     * Mirrors thumbUpComment: sets isThumb to "0" and lowers the count by one on success.
     */
    private void cancelThumbUpComment(int position, String id) {
        RingPostApi.getInstance().cancelCommentLike(id, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson data) {
                getData().get(position).setIsThumb("0");
                getData().get(position).setCountCommentThumbs(
                        DecimalUtils.subtractInt(getData().get(position).getCountCommentThumbs(), 1));
                notifyItemChanged(position);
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
