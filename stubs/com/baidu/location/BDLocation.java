// Stand-in for the Baidu location SDK (com.baidu.location): one location result, filled by LocationClient.
package com.baidu.location;

/**
 * 一次定位结果：坐标、类型、时间来自 android.location.Location，地址来自 Geocoder。
 * 坐标不做转换（wgs84）。室内、VDR、NRL、防作弊等这里没有的能力一律返回“无”（null / 0）。
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    /** 无法定位：没有可用的定位源（GPS 与网络定位都关闭） */
    public static final int TypeCriteriaException = 62;
    /**
     * The Baidu SDK reports 66 for an offline result, but LocationClient here sets only 61, 161,
     * 62 or 167, so 66 never occurs, and getLocTypeDescription would read "定位类型66" for it.
     */
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    /** 定位失败：应用没有定位权限 */
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    double altitude;
    float speed;
    float direction;
    String time;
    long delayTime;
    String country;
    String addrStr;
    final Address address = new Address();

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS定位结果";
            case TypeNetWorkLocation:
                return "网络定位结果";
            case TypeCriteriaException:
                return "无法获取有效定位依据，请打开GPS或网络定位";
            case TypeServerError:
                return "应用没有定位权限";
            default:
                return "定位类型" + locType;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** km/h */
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public String getTime() {
        return time;
    }

    /** 从 start() 到得到结果的毫秒数 */
    public long getDelayTime() {
        return delayTime;
    }

    public String getCoorType() {
        return "wgs84";
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return address.countryCode;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    /**
     * LocationClient.fillAddress sets no town, so this gives whatever Address starts with, whereas
     * the Baidu SDK can return a town when an address is requested.
     */
    public String getTown() {
        return address.town;
    }

    public String getStreet() {
        return address.street;
    }

    public String getStreetNumber() {
        return address.streetNumber;
    }

    // 以下能力这里没有，返回“无”
    public String getAdCode() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getLocationID() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public String getRoadLocString() {
        return null;
    }

    public String getNetworkLocationType() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public String getBuildingID() {
        return null;
    }

    public String getFloor() {
        return null;
    }

    public String getIndoorLocationSurpportBuidlingID() {
        return null;
    }

    public String getIndoorLocationSurpportBuidlingName() {
        return null;
    }

    public int getIndoorLocationSurpport() {
        return 0;
    }

    public int getIndoorNetworkState() {
        return 0;
    }

    public int getUserIndoorState() {
        return 0;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public double getGpsBiasProb() {
        return 0;
    }

    public String getVdrJsonString() {
        return null;
    }

    public double getNrlLat() {
        return 0;
    }

    public double getNrlLon() {
        return 0;
    }

    public String getNrlResult() {
        return null;
    }

    public int getMockGnssStrategy() {
        return 0;
    }

    public int getMockGnssProbability() {
        return 0;
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public float getDisToRealLocation() {
        return 0;
    }
}
