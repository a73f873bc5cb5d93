// Stand-in for the JPush Android client internals (not served on Maven Central): one in-app
// download pushed by the server, as InAppDownloadManager passes it to the common service.
package cn.jpush.android.data;

public class DownloadEntry {
    public String messageId;
    public String appName;
    public String appIcon;
    public String appPkgName;
    public String url;
    public boolean swipeCancel;
    public boolean useRange;
    public int downloadStatus;

    public String toLogString() {
        return "DownloadEntry{messageId=" + messageId + ", appName=" + appName + ", appPkgName=" + appPkgName
                + ", url=" + url + ", swipeCancel=" + swipeCancel + ", useRange=" + useRange
                + ", downloadStatus=" + downloadStatus + "}";
    }
}
