/*
 * Exercises MapUtil's choice of map app and a BasePlatformView2 subclass hosted in a plain
 * FragmentActivity under Robolectric. Map apps become visible when bare PackageInfo entries are
 * installed in the shadow package manager. Results are read from the activities the host started,
 * from the toast shadow and from the views in the host's window. MapScreen records each fix passed
 * to onReceiveLocationSuccess and moves its BaiduMap to it. open registers the Flutter plugins
 * first and then adds the screen with commitNow, so onCreate, and with it initLocationOption, runs
 * after providers and permissions are set.
 */
package com.sellevik.s2p.P2PSBase;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.sellevik.s2p.P2PSBase.core.BasePlatformView2;
import com.sellevik.s2p.P2PSBase.utils.MapUtil;
import com.sellevik.s2p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** Jobs 28 (MapUtil map apps) and 29 (BasePlatformView2 on a map screen). */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host; setup() takes it
     * to the resumed state.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);

    /** A map screen: locates on create and moves its map to each accepted fix. */
    public static class MapScreen extends BasePlatformView2 {
        /**
         * The map whose target, location data and overlays the tests read after navigateTo.
         */
        final BaiduMap map = new BaiduMap();
        final List<BDLocation> fixes = new ArrayList<>();
        /**
         * Kept so a test can stop the client once its fix has been checked.
         */
        LocationClient client;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            client = initLocationOption(3000);
        }

        @Override
        protected void onReceiveLocationSuccess(BDLocation bdLocation) {
            // Recorded before navigateTo, so a count of zero later shows that no fix reached this
            // method.
            fixes.add(bdLocation);
            navigateTo(map, bdLocation);
        }
    }

    private MapScreen open() {
        // The Flutter engine's plugin registrant gives the location SDK its context, as in the app.
        GeneratedPluginRegistrant.registerWith(new FlutterEngine(host));
        MapScreen screen = new MapScreen();
        // commitNow runs the fragment's lifecycle at once, so the location request has already
        // been made when open returns.
        host.getSupportFragmentManager().beginTransaction().add(screen, null).commitNow();
        return screen;
    }

    /**
     * Only package names are set, which is enough for the installed-app checks made here.
     */
    private void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(host.getPackageManager()).installPackage(info);
        }
    }

    // Job 28: only Gaode installed: straight to its route, with bd09 turned into gcj02; systemJump opens geo:.
    @Test
    public void onlyGaode_jumpsStraightToIt() {
        install(MapUtil.GAODE_PKG);
        // With one map app installed, no chooser is shown and the route opens directly.
        MapUtil.showMapListPop(host, 39.915, 116.404, "天安门");
        Intent gaode = shadowOf(host).getNextStartedActivity();
        assertEquals(MapUtil.GAODE_PKG, gaode.getPackage());
        Uri route = gaode.getData();
        assertEquals("androidamap", route.getScheme());
        // The bd09 input 39.915, 116.404 must arrive as about 39.90866, 116.39763 in gcj02,
        // checked to within 1e-5.
        assertEquals(39.90866, Double.parseDouble(route.getQueryParameter("dlat")), 1e-5);
        assertEquals(116.39763, Double.parseDouble(route.getQueryParameter("dlon")), 1e-5);
        assertEquals("天安门", route.getQueryParameter("dname"));

        MapUtil.systemJump(host, 39.915, 116.404);
        Intent geo = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // systemJump passes the coordinates through as given, with no conversion.
        assertEquals("geo:39.915,116.404", geo.getDataString());
    }

    // Job 28: two map apps give a chooser, and the pick opens that app; none gives a toast.
    @Test
    public void twoMapApps_offerAChooser_noneToasts() {
        // Nothing is installed yet, so the result is the no-map-app toast and no started activity.
        MapUtil.showMapListPop(host, 39.915, 116.404, "天安门");
        assertEquals("系统检测到你手机中没有可用的地图软件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        install(MapUtil.BAIDU_PKG, MapUtil.TENCENT_PKG);
        MapUtil.showMapListPop(host, 39.915, 116.404, "天安门");
        // Runs the main looper so the chooser is laid out in the host's window before the test
        // searches it.
        shadowOf(Looper.getMainLooper()).idle();
        // With two apps the user has to pick one, so nothing is launched yet.
        assertNull(shadowOf(host).getNextStartedActivity());
        View root = host.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "腾讯地图", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        root.findViewsWithText(found, "百度地图", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText appends to the list, so index 0 is the single Tencent entry found
        // above and index 1 is the Baidu one.
        found.get(1).performClick();
        Intent baidu = shadowOf(host).getNextStartedActivity();
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("baidumap://map/direction?"));
        // The Baidu link carries the input coordinates unchanged.
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("latlng:39.915,116.404"));
    }

    // Job 29: a GPS fix reaches onReceiveLocationSuccess and navigateTo centres the map on it; GetLongDistance in metres.
    @Test
    public void mapScreen_movesToAnAcceptedFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // GPS turned on, with both location permissions granted, is the path on which a fix is
        // accepted.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        MapScreen screen = open();
        // feedFix delivers a fix through the shadow LocationManager; the asserts below expect
        // latitude 31.2304 and longitude 121.4737 on the map.
        com.sellevik.s2p.AppHarness.feedFix(lm, GPS_PROVIDER);

        assertEquals(1, screen.fixes.size());
        assertEquals(31.2304, screen.map.getTarget().latitude, 0);
        assertEquals(121.4737, screen.map.getLocationData().longitude, 0);
        assertEquals(1, screen.map.getOverlays().size());
        // A single overlay with the my-location icon is the marker that navigateTo adds.
        assertEquals(R.drawable.icon_my_location, screen.map.getOverlays().get(0).getIcon().getResourceId());
        // Stopping the client ends its requests before the distance checks.
        screen.client.stop();

        // One degree along the equator, from (0,0) to (0,1), must come out as 111189.6 metres,
        // within 0.1.
        assertEquals(111189.6, screen.GetLongDistance(0, 0, 0, 1), 0.1);
        // the same point: rounding puts the cosine just above 1 here, which the clamp keeps from NaN
        assertEquals(0, screen.GetLongDistance(0.08, 121.4737, 0.08, 121.4737), 0.2);
    }

    // Job 29: no provider (62), no permission (167) and a failed offline fix (67) reach no success.
    @Test
    public void mapScreen_failedFixesOnlyToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Both providers off, with permissions granted, still yields the permission toast and no
        // success.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, false);
        MapScreen noProvider = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用未获取到定位权限，请开启应用定位权限后重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Denied permissions with a provider turned on give the same toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        MapScreen noPermission = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用未获取到定位权限，请开启应用定位权限后重试", ShadowToast.getTextOfLatestToast());
        BDLocation offlineFailed = new BDLocation();
        // locType is set by reflection so that the fix reports an offline failure.
        ReflectionHelpers.setField(offlineFailed, "locType", 67);
        // The listener is called directly with that fix, without going through the SDK.
        noProvider.new MyLocationListener().onReceiveLocation(offlineFailed);
        // The sum is zero only if neither screen accepted a fix.
        assertEquals(0, noProvider.fixes.size() + noPermission.fixes.size());
    }
}
