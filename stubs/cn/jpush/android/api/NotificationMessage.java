// Stand-in for the JPush Android client (not served on Maven Central): a notification as the SDK
// hands it to JPushMessageReceiver; notificationExtras is the JSON of the extras sent with it.
package cn.jpush.android.api;

public class NotificationMessage {
    public String appId;
    public String notificationExtras;
}
