/*
 * Callback reporting a swap from one view to another, with a direction value.
 */
package com.melrovel.library.listener;

import android.view.View;

public interface OnViewSwapListener {
    void onViewSwapped(View oldView, View newView, int direction);
}
