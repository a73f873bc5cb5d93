/*
 * Shows privilege level cards. Each card's label has the right's name in a larger size, then a
 * second line chosen by the level status, and the background and text color switch with it.
 * convert casts each item to LevelListBean and passes it to bindLevelCard. The constructor is
 * protected, so instances come from subclasses or this package.
 */
package com.eltator.world.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;

public class RightLevelAdapter extends BaseQuickRCVAdapter {

    protected RightLevelAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLevelCard(helper, (PrivilegePageInfoJson.DataBean.LevelListBean) item);
    }

    protected void bindLevelCard(BaseViewHolder helper, PrivilegePageInfoJson.DataBean.LevelListBean data) {
        // The builder is a shared field and still holds the previous card's label, so it is
        // cleared first.
        textBuilder.clear();
        textBuilder.append(data.getRightsName());
        int nameLength = textBuilder.length();
        // The span covers only the name; a 4-character name gets a span from 0 to 4.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended newline and second line out of the span, so
        // they stay at the default size.
        textBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(20.0F)),
                0, nameLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only "1" takes the 查看详情 branch with the enabled background and color_e97b18. Any other
        // value, including null, shows 待解锁 with the locked background and color_999999.
        if (TextUtils.equals("1", data.getLevelStatus())) {
            textBuilder.append("\n").append("查看详情");
            helper.setText(R.id.privilege_card_name, textBuilder);
            helper.setImageResource(R.id.privilege_card_bg, R.mipmap.privilege_enable_bg);
            helper.setTextColor(R.id.privilege_card_name, ColorUtils.getColor(mContext, R.color.color_e97b18));
        } else {
            textBuilder.append("\n").append("待解锁");
            helper.setText(R.id.privilege_card_name, textBuilder);
            helper.setImageResource(R.id.privilege_card_bg, R.mipmap.privilege_not_enable_bg);
            helper.setTextColor(R.id.privilege_card_name, ColorUtils.getColor(mContext, R.color.color_999999));
        }

    }

    /**
     * Reused by every bind of this adapter instead of allocating a builder per card.
     */
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
}
