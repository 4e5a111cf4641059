// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK, not served by any
// registry): receives the fixes a LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
