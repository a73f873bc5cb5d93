/*
 * Binds each unlocked-privilege row with the privilege's name and first picture. bindPrivilege
 * parses the picture field with fastjson as a list of strings and loads the first entry.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.MemberGrowthJson;
import com.eltator.world.utils.ImageLoader;
import com.melrovel.library.util.ListUtils;

import java.util.List;

public class UnLockPrivilegeAdapter extends BaseQuickRCVAdapter<MemberGrowthJson.DataBean.HasRightsListBean,
      BaseViewHolder> {

    public UnLockPrivilegeAdapter(@Nullable List<MemberGrowthJson.DataBean.HasRightsListBean> data) {
        super(R.layout.item_lock_privilege, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberGrowthJson.DataBean.HasRightsListBean item) {
        bindPrivilege(helper, item);
    }

    protected void bindPrivilege(BaseViewHolder holder, MemberGrowthJson.DataBean.HasRightsListBean privilege) {
        holder.setText(R.id.name_unlock_privilege, privilege.getRightsName());
        String mainPic = privilege.getMainPic();
        // mainPic must be a JSON array of strings. Only the first image is shown, and an empty
        // array leaves the image empty.
        List<String> pictures = JSONArray.parseArray(mainPic, String.class);
        ImageView unlockPic = holder.getView(R.id.pic_unlock_privilege);
        // Unlike the icon handling in UserPrivilegeAdapter, there is no "[" check here, so the
        // value goes straight to the array parser.
        ImageLoader.loadImage(mContext, unlockPic, ListUtils.isEmpty(pictures) ? "" : pictures.get(0));
    }
}
