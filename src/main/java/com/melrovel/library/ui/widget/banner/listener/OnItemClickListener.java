package com.melrovel.library.ui.widget.banner.listener;

import android.view.View;

/**
 * Callback for a tap on a banner item, given the tapped view and its position.
 */
public interface OnItemClickListener {

    /**
     * item点击回调
     * @param view view
     * @param position 位置
     */
    void onItemClick(View view, int position);
}
