/*
 * Base for list adapters with a single row layout: the layout id passed to the constructor is used
 * for every item. showEmptyView installs the shared layout_empty view inside the given
 * RecyclerView.
 */
package com.eltator.world.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;

import java.util.List;

/**
 * 单一布局列表的 Adapter 基类
 */
public abstract class BaseQuickRCVAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseQuickRCVAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 设置通用空布局 layout_empty；列表无数据时显示
     */
    public void showEmptyView(LayoutInflater inflater, RecyclerView recyclerView) {
        // Uses the same layout_empty as the multi-layout base, so both kinds of list show the same
        // empty screen.
        setEmptyView(R.layout.layout_empty, recyclerView);
    }
}
