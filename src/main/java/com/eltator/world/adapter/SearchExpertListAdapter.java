/*
 * Shows a list of expert profiles, each row with an avatar, a real name and one summary line. The
 * summary joins the years of experience and the current destination, and either part is left out
 * when its value is empty. One text builder is reused for every row to build that summary.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.SearchExpertJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 管家列表-带搜索
 */
public class SearchExpertListAdapter extends BaseQuickRCVAdapter<SearchExpertJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * Shared by every bound row, so it must be cleared before each use or the previous row's text
     * would carry over.
     */
    private SpannableStringBuilder experienceText;

    public SearchExpertListAdapter(@Nullable List<SearchExpertJson.DataBean.ListBean> data) {
        super(R.layout.item_manager_list, data);
        experienceText = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchExpertJson.DataBean.ListBean item) {
        ImageLoader.loadAvatar(mContext, helper.getView(R.id.avatar_manager_search_list), item.getStewardshipHeadUrl());
        helper.setText(R.id.nickname_manager_search_list, item.getRealName());
        // Example: experience "5" and destination "X" give "5年从业经验 | 现居X". Experience alone leaves
        // the trailing " | ".
        experienceText.clear();
        if (!TextUtils.isEmpty(item.getExperience())) {
            experienceText.append(item.getExperience())
                    .append("年从业经验 | ");
        }
        if (!TextUtils.isEmpty(item.getCurrentDestinationName())) {
            experienceText.append("现居")
                    .append(item.getCurrentDestinationName());
        }
        helper.setText(R.id.experience_manager_search_list, experienceText);
    }
}
