// Stand-in for the JPush Android client internals (not served on Maven Central): reports a
// message event (for example 1256, download failed). There is no push server here, so the report
// goes to the log.
package cn.jpush.android.report;

import android.content.Context;
import android.util.Log;

public class EventReporter {

    public static void report(Context context, String messageId, int code, int type) {
        Log.i("JPush", "event " + code + " (type " + type + ") for messageId: " + messageId);
    }
}
