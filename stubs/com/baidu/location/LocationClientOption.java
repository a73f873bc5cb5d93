// Stand-in for the Baidu location SDK (not served on Maven Central): the options of a location
// request; the address (and so the city) is only reported when setIsNeedAddress(true).
package com.baidu.location;

public final class LocationClientOption {

    private boolean needAddress;
    private boolean openGps;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.needAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
