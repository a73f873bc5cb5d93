/*
 * Binds delivery address rows: name and phone on one line, the joined address on another, and a
 * default badge, and it reports taps on the edit button to the adapter's child-click listener. One
 * builder field is reused for both text lines of every row.
 */
package com.eltator.world.adapter.address;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.address.MyAddressJson;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;

import java.util.List;

public class MyAddressAdapter extends BaseQuickRCVAdapter {
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public MyAddressAdapter(@Nullable List data) {
        super(R.layout.item_delver_address, data);
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAddress(helper, (MyAddressJson.DataBean.ListBean) item);
    }

    protected void bindAddress(BaseViewHolder helper, MyAddressJson.DataBean.ListBean item) {
        // Cleared before each line so that text from the previous row or line is not carried over.
        builder.clear();
        builder.append(StringUtils.nullToDash(item.getReceiveName())).append("  ").append(StringUtils.nullToDash(item.getReceivePhone()));
        helper.setText(R.id.item_name_and_phone, builder);
        builder.clear();
        // Province, city, area and detail are joined with no separator, and a missing part adds
        // nothing.
        builder.append(StringUtils.nullToEmpty(item.getProvinceName())).append(StringUtils.nullToEmpty(item.getCityName())).append(StringUtils.nullToEmpty(item.getAreaName())).append(StringUtils.nullToEmpty(item.getDetailAddress()));
        helper.setText(R.id.item_delver_address, builder);
        // Only the exact string "true" shows the badge; null or any other value hides it, which
        // also resets recycled rows.
        if (TextUtils.equals("true", item.getDefaultAddress())) {
            helper.setVisible(R.id.item_default_symbol, true);
        } else {
            helper.setVisible(R.id.item_default_symbol, false);
        }
        helper.addOnClickListener(R.id.item_edit_address);
    }
}
