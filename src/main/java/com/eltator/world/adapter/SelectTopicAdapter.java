/*
 * Shows a list of topic choices in two row types: a hint title with its indicator hidden, and
 * topic rows. Each topic row shows its value wrapped in '#' marks, built in one reused builder. A
 * bottom padding view appears only on the row whose adapter position equals the data size.
 */
package com.eltator.world.adapter;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.post.MultiCodeValueBean;

import java.util.List;

public class SelectTopicAdapter extends BaseMultiItemQuickRCVAdapter<MultiCodeValueBean, BaseViewHolder> {
    private SpannableStringBuilder highlightBuilder;

    public SelectTopicAdapter(List<MultiCodeValueBean> data) {
        super(data);
        addItemType(1, R.layout.item_search_result_text);
        addItemType(2, R.layout.item_select_topic);
        highlightBuilder = new SpannableStringBuilder();

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiCodeValueBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.top_hint_title, item.getTitle());
                helper.setGone(R.id.indicator_search_result, false);
                break;
            case 2:
                // 真实数据状态
                if (helper.getAdapterPosition() == ListUtils.size(getData())) {
                    helper.setGone(R.id.tv_bottom_padding, true);
                } else {
                    helper.setGone(R.id.tv_bottom_padding, false);
                }

                // 显示话题内容
                highlightBuilder.clear();
                // A value of "trip" is shown as "#trip#". The builder is cleared first because it
                // is shared across rows.
                highlightBuilder.append("#")
                        .append(item.getCodeValue().getValue())
                        .append("#");
                helper.setText(R.id.topic_name_select_topic, highlightBuilder);
                helper.setGone(R.id.img_select_topic, true);

                break;
        }
    }

}
