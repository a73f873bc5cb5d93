/*
 * Binds each owned-privilege row with the right's name and one icon. The icon field may be a plain
 * path or a JSON array. Null becomes an empty string, array values are parsed with fastjson and
 * reduced to their first entry, and any other value passes through unchanged.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class UserPrivilegeAdapter extends BaseQuickRCVAdapter<PrivilegePageInfoJson.DataBean.HasRightsListBean,
      BaseViewHolder> {

    public UserPrivilegeAdapter(@Nullable List<PrivilegePageInfoJson.DataBean.HasRightsListBean> data) {
        super(R.layout.item_privilege_owned, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegePageInfoJson.DataBean.HasRightsListBean item) {
        bindPrivilege(helper, item);
    }

    /**
     * 绑定用户的权益数据。
     *
     * @param holder    ViewHolder
     * @param privilege 权益信息
     */
    protected void bindPrivilege(BaseViewHolder holder, PrivilegePageInfoJson.DataBean.HasRightsListBean
          privilege) {
        holder.setText(R.id.privilege_name, privilege.getRightsName());

        // nullToEmpty lets the contains check run on a missing icon; the row then loads an empty
        // path.
        String mainIcon = StringUtils.nullToEmpty(privilege.getMainIcon());
        String image = mainIcon;
        if (mainIcon.contains("[")) {
            // An empty array leaves the image empty.
            List<String> images = JSONArray.parseArray(mainIcon, String.class);
            // A null parse result and an empty list both give an empty path, so get(0) runs only
            // on a non-empty list. For example, ["x.png","y.png"] gives x.png.
            image = images == null || images.isEmpty() ? "" : images.get(0);
        }
        ImageLoader.loadImage(mContext, holder.getView(R.id.privilege_image), image);
    }
}
