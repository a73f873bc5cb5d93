/*
 * Lists selected areas by their value text. Each row has a remove control whose presence is fixed
 * at construction by the deletable flag.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;

import java.util.List;

public class AreaSelectedAdapter extends BaseQuickRCVAdapter<MultiIdBean, BaseViewHolder> {

    /**
     * Set once in the constructor, so all rows of one adapter either show the remove control or
     * all hide it.
     */
    private boolean deletable;

    public AreaSelectedAdapter(@Nullable List<MultiIdBean> data, boolean deletable) {
        super(R.layout.item_area_selected, data);
        this.deletable = deletable;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiIdBean item) {
        bindArea(helper, item);
    }

    protected void bindArea(BaseViewHolder helper, MultiIdBean item) {
        helper.setText(R.id.area_name_selected, item.getValue())
                ;

        // setGone with true makes the control visible and registers its clicks for the child-click
        // listener; false hides it so it takes no space in the row.
        if (deletable) {
            helper.setGone(R.id.eliminate_area_selected, true)
                    .addOnClickListener(R.id.eliminate_area_selected);
        } else {
            helper.setGone(R.id.eliminate_area_selected, false);
        }
    }

}
