/*
 * Exercises the com.sellevik.s2p.android.Location channel against Robolectric's LocationManager, a
 * shadow Geocoder and simulated GNSS status. Each test sets location mode, provider switches and
 * location permissions through start() before building the AppHarness, then calls a method, plays
 * fixes or GNSS statuses and waits for the reply. ShanghaiGeocoder is installed for the whole
 * class by @Config and answers one fixed address for any lookup unless its static failure is set;
 * a test that sets it clears it in finally. Fixes come from AppHarness.feedFix at 31.2304,
 * 121.4737.
 */
package com.sellevik.s2p;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.provider.Settings.Secure.LOCATION_MODE;
import static android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
import static android.provider.Settings.Secure.LOCATION_MODE_OFF;
import static com.sellevik.s2p.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 4-6: the com.sellevik.s2p.android.Location channel, fed by LocationManager, Geocoder and GNSS status. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationJobsTest.ShanghaiGeocoder.class)
public class LocationJobsTest {
    private static final String LOC = "com.sellevik.s2p.android.Location";

    /** Every Geocoder answers the same address, or throws `failure` when a test sets it. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Static, so it is shared by every Geocoder and every test; set only inside try/finally so
         * later tests get the address again.
         */
        static IOException failure;

        /**
         * Ignores the coordinates and max, returning the same single address for any fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (failure != null) {
                throw failure;
            }
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("上海市");
            a.setLocality("上海市");
            a.setSubLocality("黄浦区");
            a.setThoroughfare("南京东路");
            a.setSubThoroughfare("1号");
            a.setAddressLine(0, "上海市黄浦区南京东路1号");
            return Collections.singletonList(a);
        }
    }

    /**
     * The same Application the harness's activity runs in, so permissions, secure settings and
     * provider switches set here are what the app sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Permissions and location settings go in before new AppHarness, so they already hold when the
     * app starts.
     */
    private AppHarness start(int mode, boolean gps, boolean network) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        setLocation(mode, gps, network);
        return new AppHarness();
    }

    /**
     * Writes the LOCATION_MODE secure setting and each provider's enabled flag; also used between
     * calls to change the setting for the next one.
     */
    private void setLocation(int mode, boolean gps, boolean network) {
        Settings.Secure.putInt(app.getContentResolver(), LOCATION_MODE, mode);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, network);
    }

    private void feed(String provider) {
        AppHarness.feedFix(lm, provider);
    }

    /**
     * One GPS satellite per value, with the value as its carrier-to-noise density in dB-Hz and
     * svid i + 1; status(18.5f, 32f, 27f) gives satellites 1 to 3, and status() gives a status
     * with no satellites.
     */
    private static GnssStatus status(float... cn0) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 0; i < cn0.length; i++) {
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, cn0[i], 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        return b.build();
    }

    // Job 4: a GPS fix (type 61) comes back as the address map with its coordinates.
    @Test
    public void startLocation_answersTheAddressOfAFix() {
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, true, true);
        // The call goes first, so the reply can only arrive after the fix is fed.
        AppHarness.Reply r = h.call(LOC, "startLocation", null);
        feed(GPS_PROVIDER);
        assertTrue(waitFor(() -> r.done, 2000));
        Map<?, ?> m = (Map<?, ?>) r.value;
        assertEquals("上海市", m.get("province"));
        assertEquals("黄浦区", m.get("district"));
        assertEquals("南京东路", m.get("street"));
        assertEquals("上海市黄浦区南京东路1号", m.get("address"));
        assertEquals(31.2304, (Double) m.get("latitude"), 0);
        assertEquals(121.4737, (Double) m.get("longitude"), 0);
        // bdLocation is a JSON string of the location, and a GPS fix carries location type 61.
        assertTrue((String) m.get("bdLocation"), ((String) m.get("bdLocation")).contains("\"getLocType\":61"));
    }

    // Job 4: stopLocation stops the client, so a later fix answers nothing; a network fix (161) is accepted too.
    @Test
    public void stopLocation_stopsAndNetworkFixIsAccepted() {
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, false, true);
        // Started and then stopped, so the network fix fed next leaves this reply undone.
        AppHarness.Reply stopped = h.call(LOC, "startLocation", null);
        h.call(LOC, "stopLocation", null);
        feed(NETWORK_PROVIDER);
        assertFalse(stopped.done);
        AppHarness.Reply r = h.call(LOC, "startLocation", null);
        feed(NETWORK_PROVIDER);
        assertTrue(waitFor(() -> r.done, 2000));
        assertEquals(121.4737, (Double) ((Map<?, ?>) r.value).get("longitude"), 0);
    }

    // Job 4: location mode off, then both providers off, each answer their {error}.
    @Test
    public void startLocation_reportsLocationOffAndNoProvider() {
        // With the mode off the error answers at once, even though both providers are enabled.
        AppHarness h = start(LOCATION_MODE_OFF, true, true);
        assertEquals(Collections.singletonMap("error", "定位失败：请开启手机GPS定位开关"),
                h.callAndWait(LOC, "startLocation", null, 1000).value);
        // Mode back on but both providers off gives the other error map.
        setLocation(LOCATION_MODE_HIGH_ACCURACY, false, false);
        assertEquals(Collections.singletonMap("error", "定位失败：需要您授予销讯通位置权限"),
                h.callAndWait(LOC, "startLocation", null, 1000).value);
    }

    // Job 4: no fix in time (type 62) goes to the failure path; the GNSS signal band is added as GpsError.
    @Test
    public void startLocation_failedFixCarriesTheSignalBand() {
        // The band follows the strength reading: 25 gives 弱, 15 gives 非常弱或不可用, and 45 adds no
        // GpsError key.
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, true, true);
        Map<?, ?> weak = failedFix(h, 25f);
        assertEquals("定位失败:62", weak.get("error"));
        assertEquals("弱", weak.get("GpsError"));
        assertEquals("非常弱或不可用", failedFix(h, 15f).get("GpsError"));
        Map<?, ?> good = failedFix(h, 45f);
        assertEquals("定位失败:62", good.get("error"));
        assertFalse(good.containsKey("GpsError"));
    }

    private Map<?, ?> failedFix(AppHarness h, float cn0) {
        AppHarness.Reply r = h.call(LOC, "startLocation", null);
        // Advances the main looper's clock by the client's fix timeout so the timeout fires; the
        // reply stays undone until a GNSS status arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationClient.FIX_TIMEOUT_MS));
        assertFalse(r.done);
        // A single-satellite status whose reading decides the band added to the failure reply.
        shadowOf(lm).simulateGnssStatus(status(cn0));
        assertTrue(waitFor(() -> r.done, 2000));
        return (Map<?, ?>) r.value;
    }

    // Job 5: a network fix, reverse-geocoded; a failed lookup answers its {error}.
    @Test
    public void startSDKLocation_answersTheGeocodedNetworkFix() {
        // Network fix: area comes from the sub-locality, address from the thoroughfare, and lat
        // and lng from the fed fix.
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, false, true);
        AppHarness.Reply r = h.call(LOC, "startSDKLocation", null);
        feed(NETWORK_PROVIDER);
        assertTrue(waitFor(() -> r.done, 2000));
        Map<String, Object> want = new LinkedHashMap<>();
        want.put("province", "上海市");
        want.put("city", "上海市");
        want.put("area", "黄浦区");
        want.put("address", "南京东路");
        want.put("lat", 31.2304);
        want.put("lng", 121.4737);
        // Map equality ignores order, so the LinkedHashMap only fixes the order for reading.
        assertEquals(want, r.value);

        // The exception's message is appended after 定位失败: in the error answer.
        ShanghaiGeocoder.failure = new IOException("grpc failed");
        try {
            AppHarness.Reply failed = h.call(LOC, "startSDKLocation", null);
            feed(NETWORK_PROVIDER);
            assertTrue(waitFor(() -> failed.done, 2000));
            assertEquals(Collections.singletonMap("error", "定位失败:grpc failed"), failed.value);
        } finally {
            ShanghaiGeocoder.failure = null;
        }
    }

    // Job 5: with network location off the fix comes from GPS.
    @Test
    public void startSDKLocation_usesGpsWhenNetworkIsOff() {
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, true, false);
        AppHarness.Reply r = h.call(LOC, "startSDKLocation", null);
        feed(GPS_PROVIDER);
        assertTrue(waitFor(() -> r.done, 2000));
        assertEquals(31.2304, (Double) ((Map<?, ?>) r.value).get("lat"), 0);
    }

    // Job 5: providers off, then no permission: a toast each, and no location request.
    @Test
    public void startSDKLocation_toastsWhenLocationOffOrNotPermitted() {
        // Both providers off gives one toast; network on with permissions denied gives the other,
        // and no location listener was registered in either case.
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, false, false);
        h.call(LOC, "startSDKLocation", null);
        assertEquals("请开启手机GPS定位开关", ShadowToast.getTextOfLatestToast());
        setLocation(LOCATION_MODE_HIGH_ACCURACY, false, true);
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        h.call(LOC, "startSDKLocation", null);
        assertEquals("需要您授予销讯通位置权限", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    // Job 6: statuses without satellites are skipped; the first with satellites answers its strongest reading,
    // and the status callback is then unregistered.
    @Test
    public void getGpsSignalStrength_answersTheFirstStatusWithSatellites() {
        // An empty status leaves the reply undone; the first status with satellites answers its
        // strongest reading, 32 of 18.5, 32 and 27, while the later status(45f) is ignored.
        AppHarness h = start(LOCATION_MODE_HIGH_ACCURACY, true, true);
        AppHarness.Reply r = h.call(LOC, "getGpsSignalStrength", null);
        shadowOf(lm).simulateGnssStatus(status());
        AppHarness.idle();
        assertFalse(r.done);
        shadowOf(lm).simulateGnssStatus(status(18.5f, 32f, 27f));
        shadowOf(lm).simulateGnssStatus(status(45f));
        assertTrue(waitFor(() -> r.done, 2000));
        Map<?, ?> m = (Map<?, ?>) r.value;
        assertEquals(32f, (Float) m.get("maxDBHz"), 0);
        // The GPS text lists each satellite's reading, here the third at 27.0.
        assertTrue((String) m.get("GPS"), ((String) m.get("GPS")).contains("卫星3信号强度:27.0"));
        // No GNSS status transport remains on the shadow, showing the app unregistered its status
        // callback after answering.
        assertTrue(((List<?>) ReflectionHelpers.getField(shadowOf(lm), "gnssStatusTransports")).isEmpty());
    }
}
