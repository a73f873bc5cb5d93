// Stand-in for count-down-timer (in.xiandan:count-down-timer, not served on Maven Central): the
// callbacks of CountDownTimerSupport, called on the main looper.
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    /**
     * @param millisUntilFinished the time left
     */
    void onTick(long millisUntilFinished);

    void onFinish();

    /**
     * Called when stop() ends a running or paused countdown.
     */
    void onCancel();
}
