/*
 * Shows destination groups, each row with a title and a nested flow-layout list of its children. A
 * tap on a child is reported to one listener with the parent row's position, the child's position
 * and the child item cast to MultiIdBean.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;
import com.eltator.world.entity.tab.travel_manager.TargetAdapterData;
import com.eltator.world.utils.FlowLayoutManager;

import java.util.List;

public class TargetFieldAdapter extends BaseQuickRCVAdapter<TargetAdapterData, BaseViewHolder> {
    private OnChildSelectedListener listener;

    public TargetFieldAdapter(@Nullable List<TargetAdapterData> data) {
        super(R.layout.item_target_field, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TargetAdapterData item) {
        helper.setText(R.id.target_title, item.getDestinationName());
        BaseRecyclerView childRv = helper.getView(R.id.rv_child_target);

        // A new layout manager and child adapter are created on every bind, and the child adapter
        // is filled before it is attached.
        childRv.setLayoutManager(new FlowLayoutManager());
        final ChildTargetAdapter childAdapter = new ChildTargetAdapter(null);
        childAdapter.setNewData(item.getChildren());
        childAdapter.bindToRecyclerView(childRv);

        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The parent position is read when the tap happens, so it reflects the row's
                    // current place in the adapter.
                    listener.onChildSelected(helper.getAdapterPosition(), position, (MultiIdBean) childAdapter.getData().get(position));
                }
            }
        });
    }

    public void setListener(OnChildSelectedListener onChildSelectedListener) {
        this.listener = onChildSelectedListener;
    }

    public interface OnChildSelectedListener {
        void onChildSelected(int parentPos, int childPos, MultiIdBean multiIdBean);
    }
}
