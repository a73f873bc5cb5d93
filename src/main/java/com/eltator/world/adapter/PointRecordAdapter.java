/*
 * Binds each points change record into a row with its date, gained amount and event text, and uses
 * a custom load-more footer while more records are loaded.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.PointRecordJson;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;

import java.util.List;

/**
 * 玩点记录
 */
public class PointRecordAdapter extends BaseQuickRCVAdapter<PointRecordJson.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, PointRecordJson.DataBean.ListBean item) {
        bindRecord(helper, item);
    }

    public PointRecordAdapter(@Nullable List<PointRecordJson.DataBean.ListBean> data){
        super(R.layout.item_point_record, data);
        //添加加载更多视图
        setLoadMoreView(new CustomLoadMoreView());
    }

    protected void bindRecord(BaseViewHolder helper, PointRecordJson.DataBean.ListBean item){
        // Only the first ten characters of the change time are shown, so the value must be at
        // least ten characters long or substring throws.
        helper.setText(R.id.date_item_point_record,
                item.getChangeTime().substring(0, 10));
        // The amount always gets a leading plus, so a change of 20 reads "+20玩点".
        helper.setText(R.id.point_item_point_record,
                "+" + item.getChangeNum() + "玩点");
        helper.setText(R.id.event_item_point_record,
                item.getContent());
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.line_growth_record, false);
        } else {
            helper.setGone(R.id.line_growth_record, true);
        }
    }
}
