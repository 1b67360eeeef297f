/*
 * Gets a device position in two ways: a Baidu location client that reports a BDLocation, or
 * Android's LocationManager with reverse geocoding into a province, city, area and address map.
 * Results go back through one OnItemClickListener, with position 0 for a result and 1 for a
 * failure map carrying an "error" text. When a Baidu fix has an unusable type, the satellite
 * status API is queried once and the strongest signal is graded into a GpsError hint. The Baidu
 * client is stopped after its first non-null result, and the Android listener removes itself after
 * its first fix.
 */
package com.sellevik.s2p.P2PSCrm.visit.sign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.FlutterBmfUtilsPlugin;
import com.coorchice.library.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Location {

    /**
     * scanSpan goes to setScanSpan, in milliseconds; 0 requests a single fix. If setup throws, the
     * error is reported, a toast is shown and the result may be null, so callers must check it.
     */
    public LocationClient initLocationOption(int scanSpan, OnItemClickListener listener, Context context) {
        // Declared outside the try so the catch path can still return it. The client is built on
        // the plugin's application context; the context argument is only handed to the listener.
        LocationClient client = null;
        try {
            client = new LocationClient(FlutterBmfUtilsPlugin.getApplicationContext());
            //开启室内定位模式
            client.startIndoorMode();
            //注册监听函数
            LocationClientOption option = new LocationClientOption();
            // Registered before the options are set and the client started. The listener gets the
            // client itself so it can stop it after the first non-null result, which ends the
            // scanning even when scanSpan is above 0.
            client.registerLocationListener(new MyLocationListener(listener, client,context));
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式：高精度
            option.setOpenGnss(true); //设置是否使用gps，使用gps前提是AndroidManifest.xml中也要申请权限
            option.setCoorType("bd09ll"); //设置返回的定位结果坐标系，配合百度地图使用
            option.setScanSpan(scanSpan); //设置发起定位请求的间隔，单位ms，如果设置为0，则代表单次定位
            option.setIsNeedAddress(true); //设置是否需要地址信息
            option.setIsNeedLocationDescribe(true); //设置是否需要地址描述
            option.setNeedDeviceDirect(false); //设置是否需要设备方向结果
            option.setLocationNotify(true); //设置是否当gps有效时按照1s/1次频率输出GPS结果
            option.setIgnoreKillProcess(true); //定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
            option.setIsNeedLocationDescribe(true); //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            option.setIsNeedLocationPoiList(true); //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            option.SetIgnoreCacheException(false); //设置是否收集CRASH信息
            option.setOpenGps(true); //设置是否开启Gps定位
            option.setNeedNewVersionRgc(true); //设置是否需要最新版本的位置信息
            option.setWifiCacheTimeOut(300 * 1000);  //设置wifi缓存时间，单位ms
            option.setEnableSimulateGnss(false); //设置是否需要过滤gps仿真结果
            option.setIsNeedAltitude(false); //设置定位时是否需要海拔信息

            /**
             * 开启位置变化时自动回调：最小时间间隔3000毫秒，最小距离1米
             */
            option.setOpenAutoNotifyMode();
            option.setOpenAutoNotifyMode(3000,1, 1);
            option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);  //设置首次定位时的定位策略

            // Set before start() so the first request already uses these options.
            client.setLocOption(option); //设置定位参数
            client.start();
        } catch (Exception e) {
            // The failure goes to Bugly as a caught exception with the SDK message appended. If
            // the exception came after construction, the method returns a non-null client that may
            // never have been started.
            CrashReport.postCatchedException(new Throwable("定位初始化异常，请尝试重启应用:" + e.getMessage()));
            ToastUtils.normal("定位初始化异常，请尝试重启应用");
        }
        return client;
    }


    /**
     * Turns one Baidu callback into one listener call. A GPS, network or offline fix is sent as
     * position 0 with the BDLocation. A missing location is sent as position 0 with null. Any
     * other location type is sent as position 1 with an error map.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        OnItemClickListener listener;
        LocationClient locationClient;
        Context context;

        public MyLocationListener(OnItemClickListener listener, LocationClient locationClient, Context context) {
            this.listener = listener;
            this.locationClient = locationClient;
            this.context = context;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Callers must treat position 0 with null as a failure. This path returns before
            // stop(), so the client keeps running.
            if (null == location) {
                ToastUtils.normal("定位失败，请重试");
                listener.onItemClick(null, 0, null);
                return;
            } else {
                // Only these three type codes count as usable; any other code goes to the
                // satellite check below.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    listener.onItemClick(null, 0, location);
                } else {
                    // The failure report waits for the satellite query. If getGpsSignalStrength
                    // returns early because the service or fine-location permission is missing,
                    // this callback never runs and the listener hears nothing for this result.
                    getGpsSignalStrength(context, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Object t) {
                            Map maps = (Map) t;
                            // The Baidu type code is appended to the text, so a code of N gives
                            // "定位失败:N".
                            String error = "定位失败:" + location.getLocType();
                            // LinkedHashMap keeps error ahead of GpsError when the map is iterated
                            // or serialized.
                            Map<String, Object> params = new LinkedHashMap<>();
                            params.put("error", error);
                            if(maps!=null){
                                // maxDBHz is the strongest satellite signal from either status
                                // path. Both paths report 0 when no satellite has any signal, and
                                // 0 lands in the weakest band.
                                double maxDBHz = JsonUtils.getMapDouble(maps, "maxDBHz");
                                // For example, 25 gives "弱" and 15 gives "非常弱或不可用". 20 and 30
                                // count as weak.
                                if (maxDBHz>40||(maxDBHz>30&&maxDBHz<=40)) {
                                    //信号良好，不附加提示
                                }else if (maxDBHz >= 20 && maxDBHz <= 30) {
                                    params.put("GpsError", "弱");
                                } else if (maxDBHz < 20){
                                    params.put("GpsError", "非常弱或不可用");
                                }
                            }
                            // Position 1 marks failure. GpsError is left out when the signal is
                            // above 30 or when no map came back.
                            listener.onItemClick(null, 1, params);
                        }
                    });
                }
            }
            // Stopping here makes the client single-shot whatever scanSpan was. A usable fix is
            // reported before the stop, while a failure report may arrive later from the satellite
            // callback.
            locationClient.stop();
        }

        /**
         * This and the following overrides only defer to the base class and add no handling of
         * their own.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        }

        @Override
        public void onReceiveLocString(String locString) {
            super.onReceiveLocString(locString);
        }

        @Override
        public void onReceiveVdrLocation(BDLocation location) {
            super.onReceiveVdrLocation(location);
        }
    }


    /**
     * Reverse-geocodes the first Android fix and then unregisters itself, so each instance reports
     * at most once.
     */
    public class OnLocationListener implements LocationListener {

        Context context;
        LocationManager locationManager;
        OnItemClickListener listener;
        public OnLocationListener(Context context, LocationManager locationManager, OnItemClickListener listener) {
            this.context = context;
            this.locationManager = locationManager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(android.location.Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Geocoder lookup is synchronous. If it returns no address, listener is never
                // called; an IOException is reported to it as a failure.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if(listener!=null){
                        // Admin area becomes province, locality becomes city, sub-locality becomes
                        // area and thoroughfare becomes address. Any of these may be null if the
                        // geocoder lacks it, while lat and lng always carry the raw fix.
                        Map<String, Object> params = new LinkedHashMap<>();
                        params.put("province",address.getAdminArea());
                        params.put("city",address.getLocality());
                        params.put("area",address.getSubLocality());
                        params.put("address",address.getThoroughfare());
                        params.put("lat",latitude);
                        params.put("lng",longitude);
                        listener.onItemClick(null, 0, params);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("error", "定位失败:" + e.getMessage());
                    // Position 1 with an error map matches the failure shape of the Baidu path,
                    // but has no GpsError entry.
                    listener.onItemClick(null, 1, params);
                }
            }
            // Runs after the found case, the not-found case and an IOException, so the 1000 ms /
            // 10 m request made in initLocation yields a single callback.
            locationManager.removeUpdates(this);
        }

        /**
         * Provider status and enable/disable events are ignored; a disabled provider simply never
         * produces the fix this class waits for.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


    /**
     * Uses the network provider, or GPS when network location is off, at 1000 ms / 10 m. Either
     * fine or coarse permission is enough. If location is off or permission is missing, it shows a
     * toast and reports nothing to listener.
     */
    public void initLocation(Context context, OnItemClickListener listener) {
        // A null service ends the call with no toast, unlike the disabled and no-permission cases.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // isLocationEnabled looks the service up again and passes if either GPS or network is
            // on.
            if (!isLocationEnabled(context)) {
                ToastUtils.normal("请开启手机GPS定位开关");
            } else {
                //手机设置中定位都开启了,但app也可能没有权限,所以检查权限
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.normal("需要您授予销讯通位置权限");
                    return;
                }
                // Network wins whenever it is enabled, even if GPS is also on; GPS is used only
                // when network is off.
                String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                // Each call registers a new listener, so a second call made before the first fix
                // arrives leaves two one-shot listeners pending.
                locationManager.requestLocationUpdates(provider, 1000, 10, new OnLocationListener(context, locationManager, listener));
            }
        }
    }


    /**
     * 判断 定位是否开启
     */
    public boolean isLocationEnabled(Context context) {
        // Returns false with a toast when the service is missing.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            ToastUtils.normal("获取位置服务失败");
            return false;
        }
        boolean enableGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enableNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True if at least one provider is on; for example, GPS off with network on gives true.
        if (enableGps || enableNetwork) {

        } else {
            return false;
        }
        return true;
    }


    /**
     * 查看是否打开位置服务
     */
    public boolean isLocationServiceEnabled(Context context) {
        // The setting defaults to LOCATION_MODE_OFF when it is absent, so a missing value reads as
        // disabled. Any other mode, such as sensors-only, gives true.
        int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        if (mode != Settings.Secure.LOCATION_MODE_OFF) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Gates the API 24+ GNSS callback to a single delivery, after which the callback unregisters
     * itself. It is reset before each registration. The pre-24 path uses its own local count
     * instead.
     */
    int count=0;
    /**
     * 信号强度
     */
    public void getGpsSignalStrength(Context context,OnItemClickListener listener) {
        // Returns without calling the listener when the service is missing or fine location is not
        // granted. Coarse permission alone does not pass here, unlike in initLocation.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationManager) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reset so the new callback can deliver once. The field lives on this Location object,
            // so overlapping calls on one instance share it.
            count=0;
            // The callback unregisters itself after its first delivery.
            locationManager.registerGnssStatusCallback(getGnssStatusCallback(context,listener));  //API>=24
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            locationManager.addGpsStatusListener(new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    // Start, stop and first-fix events are only logged; only a satellite-status
                    // event produces the report.
                    switch (event) {
                        case GpsStatus.GPS_EVENT_STARTED:
                            LogUtils.i("AndroidGPS定位启动");
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            LogUtils.i("AndroidGPS定位结束");
                            break;
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            LogUtils.i("AndroidGPS:第一次定位");

                            // This return leaves onGpsStatusChanged, not just the switch, so
                            // without fine permission the time to first fix is not logged.
                            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                            int timeToFirstFix = gpsStatus.getTimeToFirstFix();
                            LogUtils.i("AndroidGPS启动到第一次定位时间：" + timeToFirstFix);

                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            // getGpsStatus(null) fills a fresh GpsStatus on each event rather than
                            // reusing one.
                            GpsStatus mGpsStatus = locationManager.getGpsStatus(null);
                            int maxSatellites = mGpsStatus.getMaxSatellites();
                            Iterator<GpsSatellite> iterator = mGpsStatus.getSatellites()
                                    .iterator();
                            StringBuilder sb = new StringBuilder();
                            // This local count shadows the count field and numbers only satellites
                            // with positive SNR. The loop ends when the iterator runs out or count
                            // exceeds maxSatellites.
                            int count = 0;
                            float maxSnr = 0;
                            while (iterator.hasNext() && count <= maxSatellites) {
                                GpsSatellite satellite = iterator.next();
                                float snr = satellite.getSnr();//信噪比
                                // For SNRs of 0, 22.5 and 31, the first is skipped, count reaches
                                // 2, maxSnr ends at 31, and the text has lines for 第1颗 and 第2颗.
                                if (snr > 0) {
                                    count++;
                                    maxSnr = Math.max(maxSnr, snr);
                                    String snrText = "信噪比:" + snr;
                                    String azimuthText = ",方位角:" + satellite.getAzimuth();
                                    String elevationText = ",高度:" + satellite.getElevation();
                                    String almanacText = ",是否有年历:" + satellite.hasAlmanac();
                                    String ephemerisText = ",是否有星历:" + satellite.hasEphemeris();
                                    sb.append("第").append(count).append("颗")
                                            .append(",")
                                            .append(snrText).append(azimuthText).append(elevationText).append(almanacText).append(ephemerisText)
                                            .append("\n");
                                }
                            }
                            // Sent once, with the strongest SNR as "maxDBHz"; the listener is then
                            // removed.
                            Map<String, Object> params = new HashMap<>();
                            params.put("GPS", sb.toString());
                            params.put("maxDBHz", maxSnr);
                            // The listener is removed only together with delivery. With a null
                            // listener it stays registered and rebuilds the map on every status
                            // event.
                            if(listener!=null){
                                locationManager.removeGpsStatusListener(this);
                                listener.onItemClick(null,0,params);
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * Returns null without fine location or below API 24. getGpsSignalStrength checks both before
     * calling, so from there it always gets a callback.
     */
    private GnssStatus.Callback getGnssStatusCallback(Context context,OnItemClickListener listener) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //API>=24
            return new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                }
                @Override
                public void onStopped() {
                    super.onStopped();
                }
                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                }
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    // Updates with no satellites are ignored, and the callback waits for a later
                    // one.
                    if (status != null) {
                        int svCount = status.getSatelliteCount();
                        if (svCount > 0) {
                            StringBuilder sb = new StringBuilder();
                            float maxCn0 = 0;
                            // maxCn0 starts at 0, so it ends as the largest C/N0 seen, or 0 if
                            // every satellite reports none. For example, readings of 18.0, 27.5
                            // and 0 give 27.5, which onReceiveLocation grades as weak.
                            for (int i = 0; i < status.getSatelliteCount(); i++) {
                                int svid = status.getSvid(i);//卫星id
                                float cn0DbHz = status.getCn0DbHz(i);//卫星信号强度，单位dB-Hz
                                if(maxCn0<cn0DbHz){ maxCn0 = cn0DbHz; }
                                int constellationType = status.getConstellationType(i);//表示支持的星座类型
                                float azimuthDegrees = status.getAzimuthDegrees(i);//卫星的方位角。0 - 360
                                boolean usedInFix = status.usedInFix(i);//这颗卫星是否已用于定位计算
                                float elevationDegrees = status.getElevationDegrees(i);//卫星高度
                                boolean hasAlmanacData = status.hasAlmanacData(i);//是否有卫星年历数据
                                boolean hasEphemerisData = status.hasEphemerisData(i);
                                // Only the satellite id and its strength go into the text, one
                                // line per satellite.
                                sb.append("卫星" + svid + "信号强度:" + cn0DbHz + "\n");
                            }
                            Map<String, Object> params = new HashMap<>();
                            params.put("GPS", sb.toString());
                            params.put("maxDBHz", maxCn0);
                            // The count check turns later status events into no-ops if they arrive
                            // before unregistration takes effect. The callback unregisters itself
                            // through a fresh service lookup before it notifies the listener.
                            if(listener!=null&& count == 0){//只回调一次
                                count++;
                                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).unregisterGnssStatusCallback(this);
                                listener.onItemClick(null,0,params);
                            }
                        }
                    }
                }
            };
        }
        return null;
    }
}
