/*
 * Holds one Handler on the main looper, so tasks posted from any thread run on the main thread
 * after the delay. removeCallbacks cancels pending runs of that same Runnable instance.
 */
package com.melrovel.library.ui.widget.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * description: 在主线程上延时执行任务（轮播自动播放用）
 */
public class TaskScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
