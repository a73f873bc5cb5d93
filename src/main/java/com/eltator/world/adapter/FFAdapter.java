/*
 * Binds rows of a fan list: avatar, nickname and a follow button whose text, left icon and
 * selected state show whether the row's user is already followed. relationType, set at
 * construction, picks which id on each row identifies that user when comparing with the logged-in
 * user from PrefsManager, and the followed icon is loaded once in the constructor and shared by
 * every row.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.FansListJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;

import java.util.List;

public class FFAdapter extends BaseQuickRCVAdapter<FansListJson.DataBean.ListBean, BaseViewHolder> {
    private int relationType;
    private Drawable followedIcon;
    public FFAdapter(Context context, @Nullable List<FansListJson.DataBean.ListBean> data,int relationType) {
        super(R.layout.item_fans_list, data);
        this.relationType=relationType;
        followedIcon= ContextCompat.getDrawable(context,R.mipmap.icon_more_a9);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansListJson.DataBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, FansListJson.DataBean.ListBean bean) {
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.line_fans_list, false);
        } else {
            holder.setGone(R.id.line_fans_list, true);
        }
        ImageLoader.loadAvatar(mContext,(ImageView)holder.getView(R.id.avatar_fans_list),bean.getHeadUrl());
        holder.setText(R.id.nickname_fans_list, StringUtils.nullToEmpty(bean.getNickName()));

        // 列表项是当前登录用户本人时不显示关注按钮
        if(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())||!TextUtils.equals(PrefsManager.getInstance().getUserInfo().getId(),relationType==1?bean.getBusUserId():bean.getFavoriteUserId())){
            holder.setGone(R.id.tv_action_fans_list,true);
            DpTextView followAction = (DpTextView) holder.getView(R.id.tv_action_fans_list);
            // Text, drawable and selected state are set in both branches because a recycled holder
            // keeps the previous row's values.
            if (TextUtils.equals("1", bean.getIsFavorite())) {
                followAction.setText(mContext.getString(R.string.text_has_follow));
                followAction.setCompoundDrawablesWithIntrinsicBounds(followedIcon, null, null, null);
                followAction.setSelected(true);
            } else {
                followAction.setText(mContext.getString(R.string.text_follow));
                followAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                followAction.setSelected(false);
            }
        }else{
            holder.setGone(R.id.tv_action_fans_list,false);
        }
        // Added for every row, including rows where the button was just hidden.
        holder.addOnClickListener(R.id.tv_action_fans_list);
    }
}
