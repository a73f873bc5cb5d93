// Stand-in for the JPush Android client internals (not served on Maven Central): reports a failed
// SDK action. There is no push server here, so the report goes to the log.
package cn.jpush.android.monitor;

import android.content.Context;
import android.util.Log;

public class ActionReporter {

    public static void reportError(Context context, String action, String messageId) {
        Log.w("JPush", "action error: " + action + ", messageId: " + messageId);
    }
}
