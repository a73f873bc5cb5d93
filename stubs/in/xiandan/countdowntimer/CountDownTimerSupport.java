// Stand-in for count-down-timer (in.xiandan:count-down-timer, not served on Maven Central): a
// countdown that ticks on the main looper (a tick at start and then every interval, with the time
// left), can be paused keeping the time left and resumed from it, and calls onFinish when the time
// is used up. After it finishes or stops, start() counts the full time again.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {

    private enum State { FINISH, START, PAUSE }

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisUntilFinished;
    private long stopTimeInFuture;
    private State state = State.FINISH;
    private OnCountDownTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            millisUntilFinished = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisUntilFinished <= 0) {
                finish();
                return;
            }
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
            handler.postDelayed(this, Math.min(countDownInterval, millisUntilFinished));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (state == State.START) {
            return;
        }
        state = State.START;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisUntilFinished;
        handler.post(tick);
    }

    /**
     * Stops the ticks and keeps the time left.
     */
    public void pause() {
        if (state != State.START) {
            return;
        }
        handler.removeCallbacks(tick);
        millisUntilFinished = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        state = State.PAUSE;
    }

    /**
     * Goes on from the time left at pause().
     */
    public void resume() {
        if (state == State.PAUSE) {
            start();
        }
    }

    public void stop() {
        if (state == State.FINISH) {
            return;
        }
        reset();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void finish() {
        reset();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void reset() {
        handler.removeCallbacks(tick);
        millisUntilFinished = millisInFuture;
        state = State.FINISH;
    }
}
