// Stand-in for the Baidu location SDK (com.baidu.location): the structured address of a BDLocation.
package com.baidu.location;

/**
 * 结构化地址，由 LocationClient 从 android.location.Geocoder 的结果填写；没有地址时各字段为 null。
 */
public class Address {
    public String address;
    public String province;
    public String city;
    public String district;
    public String town;
    public String street;
    public String streetNumber;
    public String countryCode;
}
