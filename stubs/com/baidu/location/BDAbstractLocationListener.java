// Stand-in for the Baidu location SDK (com.baidu.location): the listener LocationClient calls with each result.
package com.baidu.location;

/**
 * 定位结果监听。LocationClient 每得到一次结果（成功或失败）调用一次 onReceiveLocation。
 * 其余回调在此不会被调用，留作子类覆写。
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String s, int i) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }

    public void onReceiveLocString(String locString) {
    }

    public void onReceiveVdrLocation(BDLocation location) {
    }
}
