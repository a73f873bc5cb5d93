/*
 * Callback for a tab selection, given its view and a position from 0 to 3.
 */
package com.melrovel.library.listener;

import android.support.annotation.IntRange;
import android.view.View;

public interface OnTabSelectedListener
{
    void onTabSelected(View view, @IntRange(from = 0, to = 3) int position);
}
