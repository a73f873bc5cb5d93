// Stand-in for the JPush Android client (not served on Maven Central): a custom (in-app) message
// as the SDK hands it to JPushMessageReceiver.onMessage; extra is the JSON sent with it.
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;
}
