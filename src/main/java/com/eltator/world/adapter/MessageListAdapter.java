/*
 * Binds message rows with a title, time and subtitle, an unread marker, an optional post title and
 * an icon picked by the message type.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.MessageListJson;

import java.util.List;

public class MessageListAdapter extends BaseQuickRCVAdapter<MessageListJson.DataBean.ListBean, BaseViewHolder> {

    public MessageListAdapter(@Nullable List data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListJson.DataBean.ListBean item) {
        bindMessage(helper,(MessageListJson.DataBean.ListBean) item);
    }

    protected void bindMessage(BaseViewHolder holder, MessageListJson.DataBean.ListBean item) {
        // Text fields are set directly, so a null title, time or subtitle shows as empty text.
        holder.setText(R.id.item_tv_message_title,item.getInformationTitle());
        holder.setText(R.id.item_tv_message_time,item.getInformationTime());
        holder.setText(R.id.second_title_item_message,item.getSecondTitle());
        // Status "1" shows the unread marker; any other value, null included, hides it.
        if (TextUtils.equals("1",item.getStatus())) {
            holder.setGone(R.id.un_read_hint,true);
        }else {
            holder.setGone(R.id.un_read_hint,false);
        }
        // The post title line collapses when empty, so rows without a related post lose that gap.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.setGone(R.id.post_title_item_message,true);
            holder.setText(R.id.post_title_item_message,item.getTitle());
        }else {
            holder.setGone(R.id.post_title_item_message,false);
        }
        // Types 1, 2 and 3 pick the notice, comment and thumb icons; every other type, null
        // included, gets the reminder icon.
        if (TextUtils.equals("1",item.getInformationType())) {
            holder.setImageResource(R.id.item_icon_message,R.mipmap.icon_notice);
        }else if(TextUtils.equals("2",item.getInformationType())) {
            holder.setImageResource(R.id.item_icon_message,R.mipmap.icon_comment);
        }else if(TextUtils.equals("3",item.getInformationType())) {
            holder.setImageResource(R.id.item_icon_message,R.mipmap.icon_thumb);
        }else {
            holder.setImageResource(R.id.item_icon_message,R.mipmap.icon_appointment_reminder);
        }
    }

}
