/*
 * Base RecyclerView adapter whose subclasses supply a layout id per view type, a holder factory
 * and a bind step. onCreateViewHolder inflates the layout and hands the view to newItemHolder.
 * onBindViewHolder casts the holder back to VH before calling onBindItem. Each holder wires
 * debounced click and long-click handlers that forward to the listeners stored on the adapter.
 */
package com.melrovel.library.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.DebouncedClickListener;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.listener.OnItemLongClickListener;

public abstract class BaseRecyclerBannerAdapter<VH extends BaseRecyclerBannerAdapter.ViewHolder> extends RecyclerView.Adapter
{
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    public final Context context;

    /**
     * itemView点击监听
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * An inner class, so its handlers read the adapter's listener fields at click time, and
         * listeners set after holders exist still take effect.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(ViewHolder.this);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no long-click listener this returns true, so the long click is
                    // consumed; otherwise the listener's result decides.
                    return itemLongClickListener == null || itemLongClickListener.onItemLongClick(ViewHolder.this);
                }
            });
        }
    }

    public BaseRecyclerBannerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public abstract int countItems();
    public abstract int getLayoutId(int viewType);
    public abstract VH newItemHolder(View itemView, int viewType);
    public abstract void onBindItem(VH holder, int pos);

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public VH createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches the view itself;
        // the parent still supplies layout params.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return newItemHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: holders come from newItemHolder through onCreateViewHolder, so they are
        // VH instances.
        bindViewHolder((VH)holder, position);
    }

    public void bindViewHolder(@NonNull VH holder, int position) {
        onBindItem(holder, position);
    }
}
