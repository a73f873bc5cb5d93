/*
 * Registers a receiver for the close-system-dialogs broadcast and forwards it to one listener when
 * the reason extra is homekey or recentapps; startWatch and stopWatch must be paired on the same
 * context.
 */
package com.eltator.world.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home 键监听: the system's close-system-dialogs broadcast with reason "homekey" (or
 * "recentapps") tells that the user left with the home or recent-apps key.
 */
public class HomeKeyWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private final Context context;
    private OnHomePressedListener listener;
    /**
     * Guards both calls so a second startWatch does not register twice and a stopWatch without a
     * start does not unregister a receiver that was never registered, which Context rejects with
     * an exception.
     */
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener != null && ("homekey".equals(reason) || "recentapps".equals(reason))) {
                listener.onHomePressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
