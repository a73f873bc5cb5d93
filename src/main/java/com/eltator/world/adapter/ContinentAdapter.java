/*
 * Shows continents with the item_continent layout, binding each ContinentData's name and image. An
 * image URL wrapped like a one-element JSON array is unwrapped before loading.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.ContinentData;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 大洲列表
 */
public class ContinentAdapter extends BaseQuickRCVAdapter<ContinentData, BaseViewHolder> {
    public ContinentAdapter(@Nullable List data) {
        super(R.layout.item_continent, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContinentData item) {
        bindContinentItem(holder, (ContinentData) item);
    }

    protected void bindContinentItem(BaseViewHolder holder, ContinentData entity) {
        holder.setText(R.id.continent_name, entity.getContinentName());
        //图片地址形如["url"]时，去掉两头的括号和引号
        String imgUrl = entity.getContinentImageUrl();
        // Any "[" triggers the cut, and two characters are removed from each end. For example,
        // ["a.png"] becomes a.png, so the value must be at least four characters long.
        if (imgUrl.contains("[")) {
            imgUrl = imgUrl.substring(2, imgUrl.length() - 2);
        }
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.img_continent), imgUrl);
    }
}
