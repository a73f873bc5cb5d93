/*
 * Lists customized users with avatar, nickname and a follow button, using the item_customized_user
 * layout. The constructor loads the followed-state icon once from the given Context, and every
 * bind reuses that Drawable. bindUserItem shows the divider only on the first row and hides the
 * follow action when isUser is "1". Otherwise it sets the follow text, icon and selected state
 * from isFavorite and registers child clicks for the button and the avatar.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.CustomizedUserJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 定制用户列表
 */
public class CustomizedUserAdapter extends BaseQuickRCVAdapter<CustomizedUserJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * Drawn to the left of the follow text only when isFavorite is "1"; it is cleared in the other
     * case.
     */
    private Drawable followIcon;

    public CustomizedUserAdapter(Context context, @Nullable List<CustomizedUserJson.DataBean.ListBean> data) {
        super(R.layout.item_customized_user, data);

        followIcon = ContextCompat.getDrawable(context, R.mipmap.icon_more_a9);
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomizedUserJson.DataBean.ListBean item) {
        bindUserItem(holder, (CustomizedUserJson.DataBean.ListBean) item);
    }

    protected void bindUserItem(final BaseViewHolder holder, CustomizedUserJson.DataBean.ListBean entity) {
        ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.customized_user_avatar), entity.getHeadUrl());

        holder.setText(R.id.customized_user_nickname, entity.getNickName());

        // getAdapterPosition() is the row's current position. Only position 0 shows the line, and
        // every other row hides it.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.line_customized_user, false);
        } else {
            holder.setGone(R.id.line_customized_user, true);
        }
        if (TextUtils.equals("1", entity.getIsUser())) {
            holder.setGone(R.id.tv_action_customized_user_list, false);
            // Both listeners are cleared because holders are recycled: a view last bound as a
            // followable row would otherwise keep its click handler.
            holder.getView(R.id.tv_action_customized_user_list).setOnClickListener(null);
            holder.getView(R.id.customized_user_avatar).setOnClickListener(null);
        } else {
            holder.setGone(R.id.tv_action_customized_user_list, true);
            DpTextView tvFollow = (DpTextView) holder.getView(R.id.tv_action_customized_user_list);
            // Text, icon and selected state are set in both branches, so a recycled view never
            // keeps the previous row's follow state.
            if (TextUtils.equals("1", entity.getIsFavorite())) {
                tvFollow.setText(mContext.getString(R.string.text_has_follow));
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(followIcon, null, null, null);
                tvFollow.setSelected(true);
            } else {
                tvFollow.setText(mContext.getString(R.string.text_follow));
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvFollow.setSelected(false);
            }
            // Taps on these two views reach the adapter's item-child click listener, which tells
            // them apart by view id.
            holder.addOnClickListener(R.id.tv_action_customized_user_list, R.id.customized_user_avatar);
        }
    }
}
