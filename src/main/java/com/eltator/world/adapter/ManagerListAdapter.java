/*
 * Binds travel-manager cards in one of two layouts, chosen by item type 1 or 2; other types get
 * nothing bound. Both cases fill the same fields (avatar, name, experience line and basic info)
 * into the view ids of their own layout. The experience builder is created in the constructor,
 * shared by all rows and cleared before each use.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.ManagerListJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class ManagerListAdapter extends BaseMultiItemQuickRCVAdapter<ManagerListJson.DataBean.ListBean, BaseViewHolder> {
    public ManagerListAdapter(@Nullable List<ManagerListJson.DataBean.ListBean> data) {
        super(data);
        addItemType(1, R.layout.item_travel_manager_right);
        addItemType(2, R.layout.item_travel_manager_left);
        experienceBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, ManagerListJson.DataBean.ListBean item) {
        bindManager(helper, item);
    }

    /**
     * Has no initializer; the constructor creates it, so it exists before the first bind.
     */
    private SpannableStringBuilder experienceBuilder;
    protected void bindManager(BaseViewHolder holder, ManagerListJson.DataBean.ListBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.avatar_travel_manager_1),
                        item.getStewardshipHeadUrl());
                holder.setText(R.id.name_travel_manager_1, item.getRealName());
                experienceBuilder.clear();
                // The years-of-practice prefix is added only when experience is set. Experience
                // "5" with destination X gives 5年从业 |现居X, while an empty experience gives just
                // 现居X.
                if (!TextUtils.isEmpty(item.getExperience())) {
                    experienceBuilder.append(item.getExperience()).append("年从业 |");
                }
                experienceBuilder.append("现居").append(item.getCurrentDestinationName());
                holder.setText(R.id.experience_travel_manager_1, experienceBuilder);
                holder.setText(R.id.instruction_travel_manager_1, item.getBasicInfo());
                break;

            case 2:
                ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.avatar_travel_manager_2),
                        item.getStewardshipHeadUrl());
                holder.setText(R.id.name_travel_manager_2, item.getRealName());
                experienceBuilder.clear();
                // Builds the same text as the type 1 case, written into this layout's ids.
                if (!TextUtils.isEmpty(item.getExperience())) {
                    experienceBuilder.append(item.getExperience()).append("年从业 |");
                }
                experienceBuilder.append("现居").append(item.getCurrentDestinationName());
                holder.setText(R.id.experience_travel_manager_2, experienceBuilder);
                holder.setText(R.id.instruction_travel_manager_2, item.getBasicInfo());
                break;
        }
    }
}
