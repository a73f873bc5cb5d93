/*
 * Shows the top-level comments on a discovery detail page, each with its own nested list of
 * replies. For every bound row, a fresh DiscoverySubCommentAdapter is created with the same
 * targetId, attached to the row's inner RecyclerView and filled with that row's sub-list. A delete
 * tap on a reply is forwarded through OnSubCommentDeleteListener with the parent row position, the
 * reply position and the reply id. Taps on the parent row's reply, watch-more, thumb and delete
 * views go to this adapter's child-click listener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentListJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;

import java.util.List;

/**
 * 发现详情-评论
 */
public class DiscoveryCommentAdapter extends BaseQuickRCVAdapter<DiscoveryCommentListJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * Handed to every reply adapter, which sends it with a reply's like request.
     */
    private String targetId;
    /**
     * Optional; while it is null, delete taps on replies are ignored.
     */
    private OnSubCommentDeleteListener deleteListener;

    public DiscoveryCommentAdapter(@Nullable List<DiscoveryCommentListJson.DataBean.ListBean> data,
                                   String targetId) {
        super(R.layout.item_comment_post_detail, data);

        this.targetId = targetId;
    }

    public void setOnSubCommentDeleteListener(OnSubCommentDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, DiscoveryCommentListJson.DataBean.ListBean item) {
        bindCommentItem(holder, (DiscoveryCommentListJson.DataBean.ListBean) item);
    }

    protected void bindCommentItem(final BaseViewHolder holder, DiscoveryCommentListJson.DataBean.ListBean entity) {
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.avatar_comment), entity.getHeadUrl());
        holder.setText(R.id.nickname_comment, StringUtils.nullToDash(entity.getNickName()));
        holder.setText(R.id.content_comment, StringUtils.nullToDash(entity.getComment()));
        // commentTime is parsed to millis and shown relative to the current time.
        holder.setText(R.id.date_comment, DateUtils.formatRelativeTime(DateUtils.parseToMillis(entity.getCommentTime()),
                System.currentTimeMillis()));
        holder.setText(R.id.comment_count, StringUtils.nullToZero(entity.getCountCommentThumbs()));
        BaseRecyclerView rcvSubComment = (BaseRecyclerView) holder.getView(R.id.rv_sub_comment);
        // The layout manager and the inner adapter are both replaced on every bind of this
        // recycled row. Nested scrolling is off so the inner list takes no part in nested
        // scrolling.
        rcvSubComment.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(mContext));
        rcvSubComment.setNestedScrollingEnabled(false);
        // Passing null starts the inner adapter empty; replies are added below through setNewData.
        final DiscoverySubCommentAdapter subAdapter = new DiscoverySubCommentAdapter(null, targetId);
        subAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_delete_sub_comment:
                        if(deleteListener != null){
                            // position is the reply's index in the inner adapter.
                            // holder.getAdapterPosition() is read at tap time, so it gives the
                            // parent row's current position rather than the one at bind time.
                            String subId = ((DiscoveryCommentListJson.DataBean.ListBean)subAdapter.getData().get(position)).getId();
                            deleteListener.onSubCommentDelete(holder.getAdapterPosition(), position, subId);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Load-more is off, so the inner list shows only the replies carried by this comment.
        subAdapter.setEnableLoadMore(false);
        subAdapter.bindToRecyclerView(rcvSubComment);

        // Only a non-empty reply list fills the inner adapter and hides the watch-more view. An
        // empty list shows the watch-more view.
        if(!ListUtils.isEmpty(entity.getSubListBeans())){
            subAdapter.setNewData(entity.getSubListBeans());
            holder.setGone(R.id.tv_watch_more_comment, false);
        } else {
            holder.setGone(R.id.tv_watch_more_comment, true);
        }

        if (TextUtils.equals("1", entity.getIsThumb())) {
            holder.setImageResource(R.id.img_thumb_comment, R.mipmap.icon_thumb_up_1a);
        } else {
            holder.setImageResource(R.id.img_thumb_comment, R.mipmap.icon_thumbs_up);
        }
        // The count is compared with "0" as text: exactly "0" hides the reply block, and any other
        // string shows it.
        if (StringUtils.isEqual(entity.getCountComments(), "0")){
            holder.setGone(R.id.sub_comment_linear, false);
        }else {
            holder.setGone(R.id.sub_comment_linear, true);
        }
        //评论是不是自己的
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken()) && TextUtils.equals(PrefsManager.getInstance().getUserInfo().getId(), entity.getBusUserId())) {
            holder.setGone(R.id.img_delete_comment, true);
        } else {
            holder.setGone(R.id.img_delete_comment, false);
        }
        // These ids are registered on every bind, and the click handler tells them apart by view
        // id.
        holder.addOnClickListener(R.id.reply_comment, R.id.tv_watch_more_comment, R.id.thumb_comment_linear, R.id.img_delete_comment);
    }

    /**
     * Callback for deleting a reply. parentPos is the outer row, subPos is the reply's index
     * within it, and id is the reply's own id.
     */
    public interface OnSubCommentDeleteListener {
        void onSubCommentDelete(int parentPos, int subPos, String id);
    }
}
