// Stand-in for the Baidu location SDK (not served on Maven Central): the callback that receives a
// located position from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
