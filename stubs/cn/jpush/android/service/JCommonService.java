// Stand-in for the JPush / JCore Android client (not served on Maven Central): the service the app
// subclasses and declares so the SDK can run its work in the app's process. Nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
