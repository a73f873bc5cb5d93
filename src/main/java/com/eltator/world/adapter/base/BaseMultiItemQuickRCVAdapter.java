/*
 * Base for list adapters whose rows come in several layouts. Each item's getItemType() picks its
 * row layout through the library base class. The helpers here install and fill the shared empty
 * view that shows when the list has no data.
 */
package com.eltator.world.adapter.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.R;

import java.util.List;

/**
 * 多布局列表的 Adapter 基类，布局由 item 的 getItemType() 决定
 */
public abstract class BaseMultiItemQuickRCVAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemQuickRCVAdapter(@Nullable List<T> data) {
        super(data);
    }

    /**
     * 设置通用空布局 layout_empty；列表无数据时显示
     */
    public void showEmptyView(LayoutInflater inflater, RecyclerView recyclerView) {
        setEmptyView(R.layout.layout_empty, recyclerView);
    }

    /**
     * 空布局的提示文字（先 setEmptyView）
     */
    public void setEmptyText(CharSequence text) {
        // Looks for tv_empty inside whichever empty view is currently set. If that layout has no
        // such view, the text is dropped without an error.
        TextView textView = getEmptyView().findViewById(R.id.tv_empty);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 空布局的图标（先 setEmptyView）
     */
    public void setEmptyIcon(@DrawableRes int resId) {
        // Uses the same lookup for iv_empty. A layout without it leaves the icon as it was.
        ImageView imageView = getEmptyView().findViewById(R.id.iv_empty);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
