/*
 * Adapter for address rows that binds no item data. Each bind only registers the edit view so its
 * clicks reach the adapter's child-click listener. Layout id 0 is passed to the base class.
 */
package com.eltator.world.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.entity.tab.address.AddressListBean;

public class AddressListAdapter extends BaseQuickAdapter<AddressListBean, BaseViewHolder> {


    protected AddressListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListBean item) {
        bindAddress(helper, item);
    }

    protected void bindAddress(BaseViewHolder helper, AddressListBean item) {
        helper.addOnClickListener(R.id.item_edit_address);
    }

}
