// Stand-in for the Baidu location SDK (com.baidu.location): the options a LocationClient is started with.
package com.baidu.location;

/**
 * 定位参数。LocationClient 用到：是否开 GPS、位置变化回调的最小时间/距离、是否需要地址。
 * 其余设置在这里没有对应的能力（室内、POI、坐标转换等），只接受不生效。
 */
public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists here; the Baidu SDK also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {Hight_Accuracy}

    /**
     * Only ACCURACY_IN_FIRST_LOC exists here; the Baidu SDK also has SPEED_IN_FIRST_LOC.
     */
    public enum FirstLocType {ACCURACY_IN_FIRST_LOC}

    boolean openGps;
    boolean needAddress;
    long minTime;
    float minDistance;

    /** 高精度：网络定位，外加 GPS（setOpenGps/setOpenGnss 为 true 时） */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setOpenGnss(boolean open) {
        openGps = open;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    /** 位置变化即回调（这里总是如此） */
    public void setOpenAutoNotifyMode() {
    }

    /** 位置变化时回调：最小时间间隔(ms)、最小距离(米)；灵敏度在此不生效 */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) {
        minTime = minTimeInterval;
        this.minDistance = minDistance;
    }

    // 以下设置只接受不生效：间隔由位置变化回调决定，坐标不做转换（结果为 wgs84），没有室内、POI、语义描述与方向
    public void setScanSpan(int span) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGnss(boolean enable) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setFirstLocType(FirstLocType type) {
    }
}
