/*
 * Shows the replies under a comment, with avatar, name, text, thumb count and thumb state, and
 * lets the user like or unlike a reply in place. A tap on the thumb area calls toggleThumb with
 * the holder's current position. toggleThumb sends the request through HomeApi and, on success,
 * flips isThumb, moves the count by one and refreshes that row. The delete icon is shown only when
 * the logged-in id matches the reply's owner, and its tap goes through the child-click listener
 * set by the parent comment adapter.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.HomeApi;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentListJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;

import java.util.List;

public class DiscoverySubCommentAdapter extends BaseQuickRCVAdapter {
    /**
     * Sent as busId when liking a reply; an empty busId is sent instead when unliking.
     */
    private String targetId;
    public DiscoverySubCommentAdapter(@Nullable List<DiscoveryCommentListJson.DataBean.ListBean> data, String targetId) {
        super(R.layout.item_sub_comment,data);

        this.targetId = targetId;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindSubCommentItem(holder, (DiscoveryCommentListJson.DataBean.ListBean) item);
    }

    protected void bindSubCommentItem(final BaseViewHolder holder, DiscoveryCommentListJson.DataBean.ListBean entity) {
        ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.avatar_sub_comment), entity.getHeadUrl());
        holder.setText(R.id.nickname_sub_comment, entity.getNickName());
        holder.setText(R.id.sub_comment_content, entity.getComment());
        holder.setText(R.id.sub_comment_thumb_count, entity.getCountCommentThumbs());
        if (TextUtils.equals("1", entity.getIsThumb())) {
            holder.setImageResource(R.id.img_thumb_sub_comment, R.mipmap.icon_thumb_up_1a);
        } else {
            holder.setImageResource(R.id.img_thumb_sub_comment, R.mipmap.icon_thumbs_up);
        }
        // The listener reads getAdapterPosition() at tap time, so a row that has since moved still
        // resolves to the right item.
        holder.getView(R.id.thumb_sub_comment_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleThumb(holder.getAdapterPosition());
            }
        });
        //评论是不是自己的
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken()) && TextUtils.equals(entity.getBusUserId(), PrefsManager.getInstance().getUserInfo().getId())) {
            holder.setGone(R.id.img_delete_sub_comment, true);
        } else {
            holder.setGone(R.id.img_delete_sub_comment, false);
        }
        // The icon is registered on every bind; for other users' replies it is only hidden.
        holder.addOnClickListener(R.id.img_delete_sub_comment);
    }


    /**
     * 点赞评论
     */
    private void toggleThumb(final int position) {
        final DiscoveryCommentListJson.DataBean.ListBean entity = (DiscoveryCommentListJson.DataBean.ListBean) getData().get(position);
        // The count and state are captured before the request, and the callback adjusts from these
        // snapshot values.
        final String thumbCount = entity.getCountCommentThumbs();
        final String isThumb = ((DiscoveryCommentListJson.DataBean.ListBean) getData().get(position)).getIsThumb();
        String id = ((DiscoveryCommentListJson.DataBean.ListBean) getData().get(position)).getId();
        String busId = targetId;
        // Already-liked replies send an empty busId and others send targetId; the same
        // thumbComment call serves both directions.
        if(TextUtils.equals("1",isThumb)){
            busId = "";
        }
        HomeApi.getInstance().thumbComment(busId, id, new TwoValueListener<BaseJson, Pair<Integer,String>>() {
            @Override
            public void onFirstValue(BaseJson object) {
                if (TextUtils.equals("1", isThumb)) {
                    entity.setIsThumb("0");
                    // DecimalUtils.add applies the change by one to the snapshot count, for
                    // example "5" becomes "4" on unlike or "6" on like.
                    entity.setCountCommentThumbs(DecimalUtils.add("-1", thumbCount));
                } else {
                    entity.setIsThumb("1");
                    entity.setCountCommentThumbs(DecimalUtils.add("1", thumbCount));
                }
                // Refreshes the row where the comment currently sits, if it is still in the list.
                int index = getData().indexOf(entity);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> object) {

            }

            @Override
            public void onReset() {

            }
        });
    }
}
