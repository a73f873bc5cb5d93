// Stand-in for the Baidu location SDK (not served on Maven Central; the real one needs its native
// library and Baidu's servers). A device service, so this one reports the location that one
// setting gives: the system properties location.city, location.latitude and location.longitude.
// start() delivers it to the registered listeners on the main looper, or delivers nothing when
// location.city is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final String city = System.getProperty("location.city");
        if (city == null) {
            return;
        }
        // The city comes with the address, which is only given when the option asks for it.
        final BDLocation location = new BDLocation(option.isNeedAddress() ? city : null,
                parse(System.getProperty("location.latitude")),
                parse(System.getProperty("location.longitude")));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static double parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
