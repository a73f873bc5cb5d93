/*
 * Shows a row of chosen area values, each followed by an arrow except the last, and marks one row
 * with an indicator. convertItem reads selectedPosition on every bind, and setSelectedPosition
 * updates that field and asks the list to rebind the rows whose indicator changed.
 */
package com.eltator.world.adapter.address;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.AreaSelectedBean;
import com.eltator.world.ui.view.DpTextView;

import java.util.List;

public class AreaSelectedAdapter extends BaseQuickRCVAdapter {
    /**
     * Loaded once in the constructor and shared by every row except the last.
     */
    private Drawable nextDrawable;
    /**
     * Starts at 0, so the first row carries the indicator until setSelectedPosition moves it.
     */
    private int selectedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (AreaSelectedBean) item);
    }

    public AreaSelectedAdapter(Context context, @Nullable List<AreaSelectedBean> datas) {
        super(R.layout.item_area_select, datas);
        // mContext is set before the drawable lookup below, which reads it.
        mContext = context;
        nextDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_next);
    }

    protected void convertItem(BaseViewHolder helper, final AreaSelectedBean item) {
        DpTextView areaSelectView = (DpTextView) helper.getView(R.id.tv_area_selected);
        DpTextView indicatorView = (DpTextView) helper.getView(R.id.tv_indicator_area_selected);
        // The last level has no "next" arrow
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            // Clearing the drawable matters because holders are recycled, so a row that once held
            // the arrow would otherwise keep it.
            areaSelectView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            areaSelectView.setCompoundDrawablesWithIntrinsicBounds(null, null, nextDrawable, null);
        }
        if (helper.getAdapterPosition() == selectedPosition) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
        areaSelectView.setText(item.getSelectedValue());
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            // A real position rebinds only the old and new rows, e.g. moving from 0 to 2 notifies
            // rows 0 and 2; -1 clears the selection and rebinds every row.
            if (position != -1) {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
            } else {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }
}
