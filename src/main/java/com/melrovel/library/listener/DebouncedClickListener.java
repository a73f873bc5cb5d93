/*
 * Click listener that forwards a click to onDebouncedClick only when at least 300 ms have passed
 * since the last accepted click.
 */
package com.melrovel.library.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener
{
    /**
     * Static, so the 300 ms window is shared by every instance, and an accepted click on one view
     * blocks clicks on all others.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentClickTime= System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged: after a click accepted at 1000, a click
        // at 1250 is dropped and one at 1300 passes.
        if (currentClickTime-lastClickTime>=300) {
            lastClickTime = currentClickTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View view);

}
