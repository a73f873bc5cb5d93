/*
 * Binds a multi-type topic list in which each item's type selects one of three layouts. bindTopic
 * switches on the holder's view type: type 2 shows the label wrapped in # signs, type 3 shows it
 * unchanged, and type 1 rows get no data bound here.
 */
package com.eltator.world.adapter;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.topic.HotTopicJson;

import java.util.List;

public class HotTopicAdapter extends BaseMultiItemQuickRCVAdapter<HotTopicJson.DataBean.ListBean, BaseViewHolder> {

    public HotTopicAdapter(List<HotTopicJson.DataBean.ListBean> data) {
        super(data);
        addItemType(1, R.layout.item_everyone_says);
        addItemType(2, R.layout.item_hottest_today);
        addItemType(3, R.layout.item_search_recommend_label);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotTopicJson.DataBean.ListBean item) {
        bindTopic(helper, item);
    }

    /**
     * Reused for type 2 labels and cleared on each use, so rows don't accumulate text.
     */
    private SpannableStringBuilder labelBuilder = new SpannableStringBuilder();

    protected void bindTopic(BaseViewHolder holder, HotTopicJson.DataBean.ListBean item) {
        if (holder.getItemViewType() == 2) {
            labelBuilder.clear();
            // A null label becomes a dash; label X shows as #X#.
            labelBuilder.append("#").append(StringUtils.nullToDash(item.getLabelName())).append("#");
            holder.setText(R.id.item_everyone_is_saying, labelBuilder);
        } else if (holder.getItemViewType() == 3) {
            holder.setText(R.id.hot_label, item.getLabelName());
        }
    }
}
