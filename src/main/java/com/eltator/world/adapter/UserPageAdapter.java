/*
 * Binds each user-page settings row to its text and its icon resource, both read from the entity
 * as given.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.entity.tab.custom_entity.UserPageEntity;

import java.util.List;

/**
 * Extends the library's BaseQuickAdapter directly, unlike the other adapters here, which use
 * BaseQuickRCVAdapter.
 */
public class UserPageAdapter extends BaseQuickAdapter<UserPageEntity, BaseViewHolder> {

    public UserPageAdapter(@Nullable List<UserPageEntity> data) {
        super(R.layout.item_user_page_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPageEntity item) {
        bindSetting(helper, item);
    }

    protected void bindSetting(BaseViewHolder holder, UserPageEntity setting) {
        holder.setText(R.id.item_tv_user_page, setting.getSettingText());
        // getImageId must return a drawable resource id, because it is passed to setImageResource.
        holder.setImageResource(R.id.item_icon_user_page, setting.getImageId());
    }
}
