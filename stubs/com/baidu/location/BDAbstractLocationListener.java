// Stands in for the Baidu location SDK's BDAbstractLocationListener: receives a fix from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
