/*
 * Builds an explicit Intent for the common service class that ServiceResolver finds for the
 * context, packing a DownloadEntry's fields and a download action into its extras. add2 passes the
 * "download_add" action to getIntent and starts the service only when an Intent comes back.
 * getInstance lazily creates one shared manager that holds the first Context it is given. Failures
 * are logged, and an Intent that could not be built is reported through EventReporter.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.data.DownloadEntry;
import cn.jpush.android.log.Logger;
import cn.jpush.android.monitor.ActionReporter;
import cn.jpush.android.report.EventReporter;
import cn.jpush.android.service.ServiceResolver;

public class InAppDownloadManager {
    private static final String TAG = "InAppDownloadManagerHelper";

    private Context context;
    /**
     * Once set, later getInstance calls return this same manager and ignore their context
     * argument.
     */
    private static InAppDownloadManager instance;

    public InAppDownloadManager(Context context){
        this.context = context;
    }

    /**
     * The outer check skips the lock once the manager exists, and the inner check stops two
     * threads that both saw null from creating two managers.
     */
    public static InAppDownloadManager getInstance(Context context){
        if (instance == null) {
            synchronized (InAppDownloadManager.class) {
                if (instance == null) {
                    instance = new InAppDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * start download service intent
     *
     * @param entry download data
     * @param downloadAction action
     * @return {@link Intent}
     */
    public Intent getIntent(DownloadEntry entry, String downloadAction) {
        // Stays null unless every step succeeds, and a null return means no service should be
        // started.
        Intent intent = null;
        // A null entry or an empty action skips building entirely, so EventReporter is never
        // called in that case.
        if (entry != null && !TextUtils.isEmpty(downloadAction)) {
            try {
                String commonServiceClass = ServiceResolver.getCommonServiceClassName(context);
                if (!TextUtils.isEmpty(commonServiceClass)) {
                    Logger.d(TAG, "found commonServiceClass（JCommonService), " + commonServiceClass + ", data: " + entry.toLogString());
                    // Class.forName below throws if the named class cannot be loaded, and the
                    // catch then discards the partly built Intent.
                    intent = new Intent();
                    // 明确包和Service
                    intent.setClass(context, Class.forName(commonServiceClass));
                    // 设置 ACTION 协议
                    intent.setAction("a3");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("sdk_type", "JPUSH");
                    mBundle.putString("internal_action", "download_task");
                    mBundle.putString("download_action", downloadAction);
                    mBundle.putString("message_id", entry.messageId);
                    mBundle.putString("app_name", entry.appName);
                    mBundle.putString("app_icon", entry.appIcon);
                    mBundle.putString("app_pkg_name", entry.appPkgName);
                    mBundle.putString("download_url", entry.url);
                    mBundle.putBoolean("swipe_cancel", entry.swipeCancel);
                    mBundle.putBoolean("use_range", entry.useRange);
                    mBundle.putInt("download_status", entry.downloadStatus);
                    intent.putExtras(mBundle);
                } else {
                    Logger.e(TAG, "not found commonServiceClass, download task error");
                }
            } catch (Throwable e) {
                Logger.e(TAG, "get common service intent error, " + e.getMessage());
                // Reset so that a partly built Intent is never returned after an exception.
                intent = null;
            }
            // Reached both for an unresolved service class and after an exception, so either case
            // reports the entry's messageId once.
            if (intent == null) {
                // 上报，下载失败
                EventReporter.report(context, entry.messageId, 1256, 0);
            }
        } else {
            Logger.e(TAG, "getIntent unexpected error, entry: " + entry + ", action: " + downloadAction);
            if (entry != null) {
                ActionReporter.reportError(context, "getIntent", entry.messageId);
            }
        }
        return intent;
    }

    /**
     * download task
     *
     * @param data {@link DownloadEntry}
     */

    public void add2(DownloadEntry data) {
        Logger.v(TAG, "DownloadManager==>add()");

        try {
            if (context != null && data != null) {
                // getIntent already does its own failure reporting, so a null result is simply
                // skipped here.
                Intent intent = getIntent(data, "download_add");
                if (intent != null) {
                    context.startService(intent);
                }
            } else {
                Logger.e(TAG, "[add] unexpected error, context: " + context + ", entry: " + data);
                if (data != null) {
                    ActionReporter.reportError(context, "add", data.messageId);
                }
            }
        } catch (Throwable e) {
            // Any exception from startService is logged and swallowed, so callers never see it.
            Logger.e(TAG, "[add] start service failed, " + e.getMessage());
        }
    }
}
