/*
 * Shows target options as text chips coloured by each item's selected flag. A selected item gets a
 * dark background with white text; an unselected one gets a white background with the other text
 * colour.
 */
package com.eltator.world.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;

import java.util.List;

public class ChildTargetAdapter extends BaseQuickRCVAdapter<MultiIdBean, BaseViewHolder> {

    public ChildTargetAdapter(@Nullable List data) {
        super(R.layout.item_child_target, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiIdBean item) {
        bindTarget(helper, item);
    }

    protected void bindTarget(BaseViewHolder helper, MultiIdBean item) {
        helper.setText(R.id.tv_child_target_name, item.getValue());

        // Both branches set both the text and background colours because holders are reused;
        // setting only one would leave the previous row's other colour in place.
        if (item.isSelect()) {
            helper.setBackgroundColor(R.id.tv_child_target_name, ContextCompat.getColor(mContext, R.color.color_1a1a1a));
            helper.setTextColor(R.id.tv_child_target_name, Color.WHITE);
        } else {
            helper.setTextColor(R.id.tv_child_target_name, ContextCompat.getColor(mContext, R.color.color_111b2a));
            helper.setBackgroundColor(R.id.tv_child_target_name, Color.WHITE);
        }
    }

}
