/*
 * A base Flutter fragment that runs Baidu location tracking and moves a Baidu map to the result.
 * initLocationOption starts a LocationClient that reports in bd09ll coordinates to a new
 * MyLocationListener. The listener sorts each fix by its type code: successful fixes go to the
 * subclass through onReceiveLocationSuccess, and known failures become toasts. navigateTo centres
 * the map on a fix, sets the my-location icon and adds a marker, then calls navigateToLocation to
 * pass the point to the location layer. GetLongDistance is a separate great-circle distance
 * helper.
 */
package com.sellevik.s2p.P2PSBase.core;

import android.graphics.Color;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.FlutterBmfUtilsPlugin;
import com.sellevik.s2p.P2PSBase.utils.ToastUtils;
import com.sellevik.s2p.R;

import io.flutter.embedding.android.FlutterFragment;

public abstract class BasePlatformView2 extends FlutterFragment {

    /**
     * This wraps findViewById and casts the result to whatever type the caller assigns it to. A
     * mismatched id fails with ClassCastException at the call site.
     */
    protected <V extends View> V f(View parent, int id) {
        return parent.findViewById(id);
    }


    /**
     * 开始定位，设置定位参数
     *
     * @param scanSpan 定位请求间隔，单位ms
     */
    protected LocationClient initLocationOption(int scanSpan) {
        // This stays null if the LocationClient constructor throws, so callers must null-check the
        // return. If a later step throws, the exception is only printed and the client is returned
        // unstarted.
        LocationClient mLocationClient = null;
        try {
            //声明LocationClient类
            mLocationClient = new LocationClient(FlutterBmfUtilsPlugin.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            //注册监听函数
            mLocationClient.registerLocationListener(new MyLocationListener());
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode.Battery_Saving：低功耗；
            //LocationMode.Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");

            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(scanSpan);

            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setOpenGps(true);
            option.setIsNeedAltitude(false);
            option.setOpenAutoNotifyMode();
            //在使用setOpenAutoNotifyMode()以后，此设置才会生效
            option.setOpenAutoNotifyMode(3000, 1, 1);

            mLocationClient.setLocOption(option);
            //调用LocationClient的start()方法，便可发起定位请求
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mLocationClient;
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                ToastUtils.normal("定位失败，请重试");
                return;
            }
            // A fix counts as success for the GPS, network and offline types, and also for the raw
            // code 68, which is compared directly.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType() == 68) {
                onReceiveLocationSuccess(bdLocation);
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                // The criteria-exception branch and the server-error branch both show this same
                // permission message.
                ToastUtils.normal("应用未获取到定位权限，请开启应用定位权限后重试");
            } else if (bdLocation.getLocType() == 63) {
                ToastUtils.normal("当前网络有波动，请稍候重试");
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                // Any type code not matched above falls through silently, with no toast and no
                // callback.
                ToastUtils.normal("应用未获取到定位权限，请开启应用定位权限后重试");
            }
        }
    }

    /**
     * This is called only from MyLocationListener and only for the success codes, so
     * implementations never receive a null fix.
     */
    protected abstract void onReceiveLocationSuccess(BDLocation bdLocation);

    /**
     * 定位到用户位置或者用户输入点
     *
     * @param baiduMap
     * @param bdLocation
     */
    protected void navigateTo(BaiduMap baiduMap, BDLocation bdLocation) {
        LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        //显示当前位置的图片
        BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, currentMarker, Color.BLUE, Color.BLACK);
        baiduMap.setMyLocationConfiguration(myLocationConfiguration);

        MarkerOptions option = new MarkerOptions().position(ll).icon(currentMarker);

        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        navigateToLocation(baiduMap, ll);
    }

    /**
     * 核心代码：导航到LatLng位置
     */
    protected void navigateToLocation(BaiduMap baiduMap, LatLng ll) {
        //移动到某经纬度
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

        //显示个性化定位图标
        MyLocationData.Builder builder = new MyLocationData.Builder();
        //设置定位数据的纬度
        builder.latitude(ll.latitude);
        //设置定位数据的经度
        builder.longitude(ll.longitude);
        // Only latitude and longitude are set, so accuracy and direction stay at the builder
        // defaults.
        MyLocationData myLocationData = builder.build();

        //设置定位数据, 只有先允许定位图层后设置数据才会生效，参见 setMyLocationEnabled(boolean)
        baiduMap.setMyLocationData(myLocationData);
    }

    /**
     * These are static and not final, so every instance shares them.
     */
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth

    /**
     * 返回两个坐标点的距离(单位：米)
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     */
    public double GetLongDistance(double lat1, double lon1, double lat2, double lon2) {
        // This uses the spherical law of cosines on a sphere of radius DEF_R, with inputs in
        // degrees and output in metres.
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        double dot = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);

        // 调整到[-1..1]范围内，避免溢出
        if (dot > 1.0)
            dot = 1.0;
        else if (dot < -1.0)
            dot = -1.0;
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(dot);
        // For identical points, rounding can push dot slightly above 1, and the clamp keeps acos
        // from returning NaN, so the result is 0. Example: from (0,0) to (0,1), dot =
        // cos(0.01745329252), acos gives 0.0174533 rad, and multiplying by DEF_R gives about
        // 111,190 m.
        return distance;
    }

}
