/*
 * Binds privilege rows with a name and an icon, taking the first URL when the icon field holds a
 * JSON array.
 */
package com.eltator.world.adapter;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;
import com.eltator.world.utils.ImageLoader;

public class MyPrivilegeAdapter extends BaseQuickRCVAdapter {
    /**
     * Protected, so only subclasses or classes in this package can create it; it passes layout id
     * 0 and no data.
     */
    protected MyPrivilegeAdapter(){
        super(0,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPrivilege(helper, (PrivilegePageInfoJson.DataBean.HasRightsListBean) item);
    }

    protected void bindPrivilege(BaseViewHolder holder,PrivilegePageInfoJson.DataBean.HasRightsListBean item) {
        holder.setText(R.id.name_my_privilege,item.getRightsName());
        String coverUrl = StringUtils.nullToEmpty(item.getMainIcon());
        // A value containing [ is parsed as a string array and its first element is used; other
        // values load as they are.
        if (coverUrl.contains("[")) {
            coverUrl = JSONArray.parseArray(coverUrl, String.class).get(0);
        }
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.img_my_privilege),coverUrl);
    }
}
