/*
 * Long-click callback for a RecyclerView item; its boolean result tells whether the click was
 * consumed.
 */
package com.melrovel.library.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(RecyclerView.ViewHolder holder);
}
