/*
 * Launches route guidance in one of three installed map apps and flattens a Baidu BDLocation into
 * a map. showMapListPop checks each package with checkMapAppsIsExist and adds one entry holding
 * only a "name" label for each installed app. With no app it shows a toast, with one it launches
 * at once, and with more it shows a bottom popup. jumpMap turns the chosen label back into a call
 * to openGaoDe, openBaidu or openTencent. Destination coordinates are expected in bd09, and only
 * the GAODE_PKG path converts them before building its URI. bdLocationForMap is separate from the
 * routing path.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.widget.BottomImgTextPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtil {
    /**
     * 高德地图 com.autonavi.minimap
     * 百度地图 com.baidu.BaiduMap
     * 腾讯地图 com.tencent.map
     */
    public static final String GAODE_PKG = "com.autonavi.minimap";
    /**
     * showMapListPop checks each of these constants for an installed app. GAODE_PKG and
     * TENCENT_PKG are also set as the launch intent's package, while openBaidu leaves its intent
     * without a package.
     */
    public static final String BAIDU_PKG = "com.baidu.BaiduMap";
    public static final String TENCENT_PKG = "com.tencent.map";

    /**
     * 打开高德地图导航功能
     *
     * @param context
     * @param endPoiLatitude  传bd09类型的经纬度
     * @param endPoiLongitude
     */
    public static void openGaoDe(Context context, double endPoiLatitude, double endPoiLongitude, String dName) {
        // bd09_To_Gcj02 converts the bd09 input. The route URI below reads ds[0] as the
        // destination latitude and ds[1] as the longitude.
        double[] ds = GPSUtil.bd09_To_Gcj02(endPoiLatitude, endPoiLongitude);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=" + "你的APP名称" + "&lat=" + ds[0] + "&lon=" + ds[1] + "&dev=0"));
        // Only this route intent is launched. dname is URI-encoded so that spaces and non-ASCII
        // place names stay inside one query parameter.
        intent = new Intent("android.intent.action.VIEW",
                Uri.parse("androidamap://route?sourceApplication=" + "销讯通" + "&dlat=" + ds[0] + "&dlon=" + ds[1] + "&dname=" + Uri.encode(dName) + "&dev=0&t=0"));
        // Because the package is fixed, startActivity throws ActivityNotFoundException when that
        // app is absent. Callers normally reach this method through showMapListPop's install
        // check.
        intent.setPackage(GAODE_PKG);
        context.startActivity(intent);
    }

    /**
     * 打开百度地图导航
     *
     * @param context
     * @param endPoiLatitude  传bd09类型的经纬度
     * @param endPoiLongitude
     */
    public static void openBaidu(Context context, double endPoiLatitude, double endPoiLongitude, String name) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The bd09 coordinates go into latlng unchanged. No package is set, so any app registered
        // for this scheme can handle the intent.
        intent.setData(Uri.parse("baidumap://map/direction?origin=" + "我的位置" + "&destination=name:" + Uri.encode(name) + "|latlng:" + endPoiLatitude + "," + endPoiLongitude + "&mode=driving&sy=3&index=0&target=1"));
        context.startActivity(intent);

    }

    /**
     * 打开腾讯地图
     *
     * @param context
     * @param endPoiLatitude
     * @param endPoiLongitude
     */
    public static void openTencent(Context context, double endPoiLatitude, double endPoiLongitude, String name) {
        // Latitude and longitude are passed exactly as received, with no bd09 conversion, so
        // tocoord carries whatever datum the caller supplied.
        String uriString = "qqmap://map/routeplan?type=drive&policy=0&referer=com.sellevik.s2p&to=" + Uri.encode(name) + "&tocoord=" + endPoiLatitude + "," + endPoiLongitude;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage(TENCENT_PKG);
        intent.setData(Uri.parse(uriString));
        context.startActivity(intent);
    }

    /**
     * 判断是否安装App
     *
     * @param context
     * @param packageName 包名
     * @return true 为已安装
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed. The catch turns any
            // exception into null, so any failure here reads as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Entries are added in GAODE_PKG, BAIDU_PKG, TENCENT_PKG order, which becomes the popup's row
     * order. When only one app is installed, that single entry is used directly. Each entry holds
     * only the label that jumpMap matches later.
     */
    public static void showMapListPop(Context context, double dlat, double dlon, String dname) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        // 判断是否安装了该App，若没安装，就隐藏按钮
        if (checkMapAppsIsExist(context, GAODE_PKG)) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", "高德地图");
            listMap.add(map);
        }

        if (checkMapAppsIsExist(context, BAIDU_PKG)) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", "百度地图");
            listMap.add(map);
        }

        if (checkMapAppsIsExist(context, TENCENT_PKG)) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", "腾讯地图");
            listMap.add(map);
        }

        // With zero apps a toast is shown and nothing launches. With one app the popup is skipped.
        // With two or three apps the chooser opens.
        if (listMap.size() == 0) {
            Toast.makeText(context, "系统检测到你手机中没有可用的地图软件", Toast.LENGTH_SHORT).show();
        } else if (listMap.size() == 1) {
            // 只有一个地图时直接跳转
            jumpMap(context, listMap.get(0), dlat, dlon, dname);
        } else {
            // The listener captures context and the destination, so the tapped row's map, passed
            // in as item, is routed with the coordinates the caller gave.
            BottomImgTextPopup.getInstance(context)
                    .setListType(2)
                    .setTitle("请选择地图")
                    .setOnPopupItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, Object item) {
                            Map map = (Map) item;
                            jumpMap(context, map, dlat, dlon, dname);
                        }
                    })
                    .isShowCancelBtn(true)
                    .bindData(listMap)
                    .show();
        }
    }

    /**
     * 跳转到对应的地图
     *
     * @param context
     * @param map
     * @param dlat
     * @param dlon
     * @param dname
     */
    public static void jumpMap(Context context, Map<String, Object> map, double dlat, double dlon, String dname) {
        // These labels must match the strings written in showMapListPop character for character. A
        // label that matches no case falls through, and nothing is launched.
        switch (JsonUtils.getMapStr(map, "name")) {
            case "百度地图":
                openBaidu(context, dlat, dlon, dname);
                break;
            case "腾讯地图":
                openTencent(context, dlat, dlon, dname);
                break;
            case "高德地图":
                openGaoDe(context, dlat, dlon, dname);
                break;
        }
    }

    /**
     * 系统提供的地址跳转
     *
     * @param context
     * @param latitude
     * @param longitude
     */
    public static void systemJump(Context context, double latitude, double longitude) {
        // A plain geo:lat,lon URI with no package lets the system choose any handler. With no
        // handler installed, startActivity throws.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Copies each listed BDLocation getter into an insertion-ordered map keyed by the getter's
     * name, so key order is stable. mockGnssProbability is stored as passed in, not read from
     * bdLocation. isRepeat limits nesting: the top call (false) adds the real location mapped with
     * isRepeat true, and that nested call skips this step, so the result is at most two levels
     * deep.
     */
    public static Map<String, Object> bdLocationForMap(final BDLocation bdLocation, int mockGnssProbability, boolean isRepeat) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("getAddrStr", bdLocation.getAddrStr());
        map.put("getAdCode", bdLocation.getAdCode());
        map.put("getLocationID", bdLocation.getLocationID());
        map.put("getAddress", bdLocation.getAddress());
        map.put("getAltitude", bdLocation.getAltitude());
        map.put("getCity", bdLocation.getCity());
        map.put("getCityCode", bdLocation.getCityCode());
        map.put("getCoorType", bdLocation.getCoorType());
        map.put("getCountryCode", bdLocation.getCountryCode());
        map.put("getDirection", bdLocation.getDirection());
        map.put("getBuildingName", bdLocation.getBuildingName());
        map.put("getBuildingID", bdLocation.getBuildingID());
        map.put("getDelayTime", bdLocation.getDelayTime());
        map.put("getLatitude", bdLocation.getLatitude());
        map.put("getLongitude", bdLocation.getLongitude());
        map.put("getFloor", bdLocation.getFloor());
        map.put("getDistrict", bdLocation.getDistrict());
        map.put("getGpsAccuracyStatus", bdLocation.getGpsAccuracyStatus());
        map.put("getIndoorLocationSurpportBuidlingID", bdLocation.getIndoorLocationSurpportBuidlingID());
        map.put("getIndoorLocationSurpportBuidlingName", bdLocation.getIndoorLocationSurpportBuidlingName());
        map.put("getGpsBiasProb", bdLocation.getGpsBiasProb());
        map.put("getVdrJsonString", bdLocation.getVdrJsonString());
        map.put("getTime", bdLocation.getTime());
        map.put("getIndoorNetworkState", bdLocation.getIndoorNetworkState());
        map.put("getIndoorLocationSurpport", bdLocation.getIndoorLocationSurpport());
        map.put("getUserIndoorState", bdLocation.getUserIndoorState());
        map.put("getLocationDescribe", bdLocation.getLocationDescribe());
        map.put("getMockGnssProbability", mockGnssProbability);
        map.put("getMockGnssStrategy", bdLocation.getMockGnssStrategy());

        map.put("getNetworkLocationType", bdLocation.getNetworkLocationType());
        map.put("getNrlLat", bdLocation.getNrlLat());
        map.put("getNrlLon", bdLocation.getNrlLon());
        map.put("getNrlResult", bdLocation.getNrlResult());
        map.put("getStreetNumber", bdLocation.getStreetNumber());
        map.put("getIndoorLocationSurpportBuidlingName", bdLocation.getIndoorLocationSurpportBuidlingName());
        map.put("getTown", bdLocation.getTown());
        map.put("getSpeed", bdLocation.getSpeed());
        map.put("getRoadLocString", bdLocation.getRoadLocString());

        // 判断GPS漂移，真点位置才有
        if (!isRepeat) {
            // A present real location is mapped with its own mock probability. An absent one is
            // stored as the string "null" rather than a null value, so a top-level map always has
            // this key.
            BDLocation reallLocation = bdLocation.getReallLocation();
            if (reallLocation != null) {
                map.put("getReallLocation", MapUtil.bdLocationForMap(reallLocation, reallLocation.getMockGnssProbability(), true));
            } else {
                map.put("getReallLocation", "null");
            }
        }

        map.put("getLocType", bdLocation.getLocType());
        map.put("getLocTypeDescription", bdLocation.getLocTypeDescription());
        map.put("getDisToRealLocation", bdLocation.getDisToRealLocation());

        return map;
    }
}
