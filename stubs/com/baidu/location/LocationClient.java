// Stand-in for the Baidu location SDK (com.baidu.location): LocationClient, fed by Android's LocationManager and Geocoder.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：start() 在主线程 Looper 上向 LocationManager 请求网络定位（option 开 GPS 时再加 GPS），
 * 每个 fix 转成 BDLocation（GPS 为 61，网络为 161，地址来自 Geocoder）交给所有监听。
 * 没有定位权限报 167，GPS 与网络定位都关闭或 start 后 FIX_TIMEOUT_MS 内没有 fix 报 62。
 * 一直回调到 stop()。
 */
public class LocationClient {
    /** start 后等待第一个 fix 的时长 */
    public static final long FIX_TIMEOUT_MS = 20_000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private long startTime;

    private final Runnable fixTimeout = () -> deliver(failure(BDLocation.TypeCriteriaException));

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location fix) {
            handler.removeCallbacks(fixTimeout);
            deliver(toBDLocation(fix));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        startTime = SystemClock.elapsedRealtime();
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(BDLocation.TypeServerError);
            return;
        }
        List<String> providers = new ArrayList<>();
        // The network result here comes from Android's NETWORK_PROVIDER, not from Baidu's own
        // location service. With that provider off only GPS remains, and with both off start fails
        // with 62.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.openGps && fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (providers.isEmpty()) {
            fail(BDLocation.TypeCriteriaException);
            return;
        }
        for (String provider : providers) {
            // setScanSpan is ignored. The Baidu SDK locates only once with its default span of 0,
            // but these requests keep sending fixes until stop(), as often as option.minTime and
            // option.minDistance allow.
            locationManager.requestLocationUpdates(provider, option.minTime, option.minDistance, fixListener,
                    Looper.getMainLooper());
        }
        handler.postDelayed(fixTimeout, FIX_TIMEOUT_MS);
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(fixListener);
        handler.removeCallbacksAndMessages(null);
    }

    /** 室内定位在这里没有，开关不生效 */
    public void startIndoorMode() {
    }

    public void stopIndoorMode() {
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 启动即失败：像真实的定位服务一样异步送达 */
    private void fail(int locType) {
        started = false;
        BDLocation location = failure(locType);
        handler.post(() -> deliver(location));
    }

    private BDLocation failure(int locType) {
        BDLocation location = new BDLocation();
        location.locType = locType;
        location.time = format(System.currentTimeMillis());
        location.delayTime = SystemClock.elapsedRealtime() - startTime;
        return location;
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(android.location.Location fix) {
        BDLocation location = new BDLocation();
        // A fix from any provider but GPS is reported as 161, so results are only ever 61 or 161,
        // never the Baidu SDK's cache or offline types.
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.altitude = fix.getAltitude();
        location.speed = fix.getSpeed() * 3.6f;
        location.direction = fix.getBearing();
        location.time = format(fix.getTime());
        location.delayTime = SystemClock.elapsedRealtime() - startTime;
        if (option.needAddress) {
            fillAddress(location);
        }
        return location;
    }

    /** 反地理编码失败或没有结果时地址留空，定位结果照常送达 */
    private void fillAddress(BDLocation location) {
        try {
            List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            android.location.Address a = found.get(0);
            Address address = location.address;
            address.province = a.getAdminArea();
            address.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            address.district = a.getSubLocality();
            address.street = a.getThoroughfare();
            address.streetNumber = a.getSubThoroughfare();
            address.countryCode = a.getCountryCode();
            address.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            location.addrStr = address.address;
            location.country = a.getCountryName();
        } catch (IOException e) {
            // 没有地址
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
