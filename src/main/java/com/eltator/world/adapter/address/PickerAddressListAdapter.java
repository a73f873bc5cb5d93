/*
 * Lists picker address entries by their value text and marks the one at selectedPosition as
 * selected.
 */
package com.eltator.world.adapter.address;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.dialog.KeyValue;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.ui.view.DpTextView;

import java.util.List;

public class PickerAddressListAdapter extends BaseQuickRCVAdapter {
    /**
     * -1 matches no row, so nothing is selected at first.
     */
    private int selectedPosition = -1;

    public PickerAddressListAdapter(@Nullable List data) {
        super(R.layout.item_picker_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (KeyValue) item);
    }

    protected void convertItem(BaseViewHolder helper, KeyValue item) {
        DpTextView view = (DpTextView) helper.getView(R.id.tv_picker_address_name);
        view.setText(item.getValue());
        if (selectedPosition == helper.getAdapterPosition()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
    }

    /**
     * Only stores the index: rows show the new selection once the caller has them rebound, since
     * no notify call is made here.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
