/*
 * Binds hot destinations to a grid item that shows the name and cover image. A bracketed cover
 * value is cut down to its inner part.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 热门目的地适配器
 */
public class TargetAdapter extends BaseQuickRCVAdapter<TargetListJson.DataBean.HotDestinationListBean, BaseViewHolder> {

    public TargetAdapter(@Nullable List<TargetListJson.DataBean.HotDestinationListBean> data) {
        super(R.layout.item_target_field_travel_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TargetListJson.DataBean.HotDestinationListBean item) {
        helper.setText(R.id.target_field_name, item.getDestinationName());
        String imgUrl = item.getMainPic();
        imgUrl = StringUtils.nullToEmpty(imgUrl);
        // Example: ["a.jpg"] loses two characters at each end and becomes a.jpg. Values shorter
        // than 4 characters, such as [], become empty. A null value is turned into "" first.
        if (imgUrl.contains("[")) {
            imgUrl = imgUrl.length() >= 4 ? imgUrl.substring(2, imgUrl.length() - 2) : "";
        }
        ImageLoader.loadImage(mContext, helper.getView(R.id.img_target_field), imgUrl);
    }
}
