package com.eltator.world.utils.timer;

import android.os.CountDownTimer;

/**
 * 倒计时工具类
 */

public class CountDownHelper extends CountDownTimer {

    /**
     * The listener is optional. While it is null, ticks and finish do nothing. Setting it after
     * start() applies from the next callback.
     */
    private TickListener listener;

    private long remainingMillis;


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This keeps the latest tick's value only. Finishing does not reset it to 0.
        remainingMillis = millisUntilFinished;
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        void onTick(long millis);

        void onFinish();
    }
}
