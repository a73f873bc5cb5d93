/*
 * Callback that receives the RecyclerView holder of a clicked item.
 */
package com.melrovel.library.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder);
}
