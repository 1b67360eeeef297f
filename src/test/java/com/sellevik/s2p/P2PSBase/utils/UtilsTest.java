/*
 * Robolectric tests that call the base library's static helpers against the simulated application
 * and assert what screens rely on: preferences, the data holder, cookies, time text, network type,
 * installed and running apps, JSON reading, AES, URL building and file sizes. Each test first sets
 * fake platform state through Robolectric shadows, then calls a helper and checks its return
 * value. Two private helpers prepare that state: network() installs the active network on the
 * shadowed ConnectivityManager, and launcher() registers a launcher activity with the shadowed
 * PackageManager. Robolectric rebuilds the application and its shadows for each test, but static
 * state held by the helpers themselves is not reset by it.
 */
package com.sellevik.s2p.P2PSBase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sellevik.s2p.P2PSBase.http.CookieUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 30: the base library's utilities, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Preferences, system services and the package manager are all reached through this
     * application, so every call lands on Robolectric's shadows.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A negative type means no active network, so the ConnectivityManager reports null; any other
     * type gives a connected NetworkInfo of that type and subtype, for example network(-1, 0)
     * makes isConnected false.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        if (info != null) { // as a device names it
            // Every type other than TYPE_WIFI gets the name "MOBILE", so helpers that read
            // getTypeName() see only these two names.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Passing null here clears the active network rather than leaving the previous one.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Registers one launcher entry under the same MAIN/LAUNCHER intent the app scanners query;
     * flags lets a caller mark the app as a system app.
     */
    private ResolveInfo launcher(String pkg, String label, int flags) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ApplicationInfo app = ri.activityInfo.applicationInfo = new ApplicationInfo();
        // The activity keeps any process suffix but the application does not, for example
        // "com.example.crm:push" gives application package "com.example.crm".
        app.packageName = pkg.split(":")[0];
        app.name = label;
        // The label is set as nonLocalizedLabel so it comes back as the app label without any
        // string resource.
        app.nonLocalizedLabel = label;
        app.flags = flags;
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        return ri;
    }

    /** Job 30: preferences, DataHolder, cookies, time text, network type, installed apps. */
    @Test
    public void utilitiesAsScreensUseThem() {
        SharePreUtil.putArrayList("visit", ctx, "tags", new ArrayList<>(Arrays.asList("a", "b", "c")));
        // The second put replaces the stored list instead of adding to it, which the next
        // assertion checks.
        SharePreUtil.putArrayList("visit", ctx, "tags", new ArrayList<>(Arrays.asList("x")));
        assertEquals(Arrays.asList("x"), SharePreUtil.getArrayList("visit", ctx, "tags"));
        // An int key that was never written reads as -1, not 0.
        assertEquals(-1, SharePreUtil.getInt("visit", ctx, "missing"));
        SharePreUtil.putObject("visit", ctx, "user", Map.class, Map.of("name", "李"));
        // The read passes a null context and the test still expects the object written under
        // "visit" to come back.
        assertEquals("李", SharePreUtil.getObject("visit", null, "user", Map.class).get("name"));
        // Before anything is stored the map data reads as an empty map rather than null.
        assertTrue(SharePreUtil.getHashMapData(Map.class).isEmpty());
        SharePreUtil.putHashMapData(Map.of("u1", Map.of("name", "李"), "u2", Map.of("name", "王")));
        // Values come back as Map instances, so the nested lookup by "name" works on them.
        Map<String, Map> users = SharePreUtil.getHashMapData(Map.class);
        assertEquals(2, users.size());
        assertEquals("王", users.get("u2").get("name"));

        Object bundle = new Object();
        DataHolder.getInstance().setData("k", bundle);
        // assertSame requires the very instance stored, not a copy.
        assertSame(bundle, DataHolder.getInstance().getData("k"));
        DataHolder.getInstance().clearData("k");
        // After clearData the key reads as null.
        assertNull(DataHolder.getInstance().getData("k"));

        CookieUtil.setCookie("sid=1");
        assertEquals("sid=1", CookieUtil.getCookie());
        // Clearing is done through an instance, while setting and reading are static; afterwards
        // the cookie reads as an empty string, not null.
        new CookieUtil().clearCookie();
        assertEquals("", CookieUtil.getCookie());

        // The text is parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone, and formatting
        // uses the same zone, so the round trip gives back 08:05 whatever zone the test runs in.
        long t = TimeUtils.string2Millis("2023-06-07 08:05:00");
        assertEquals("2023/06/07 08:05", TimeUtils.millis2String(t, "yyyy/MM/dd HH:mm"));

        network(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtil.isWifi(ctx));
        assertTrue(NetworkUtil.isConnected(ctx));

        launcher("com.example.map", "地图", 0);
        // The scan is expected to put the app label under "packageName" and the package id under
        // "packageId"; the list is printed on failure.
        List<HashMap<String, Object>> apps = ApkTool.scanLocalInstallAppList(ctx.getPackageManager());
        assertTrue(apps.toString(), apps.stream().anyMatch(m -> "地图".equals(m.get("packageName"))
                && "com.example.map".equals(m.get("packageId"))));
    }

    /** Network type branches: none, WAP behind a proxy, 2G/3G by radio, wifi info only on wifi; a listening port is reachable. */
    @Test
    public void networkTypes() throws Exception {
        // Port 0 lets the system choose a free loopback port, and the socket stays open until the
        // try block ends, so isReachable must succeed in connecting to it.
        try (ServerSocket open = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(NetworkUtil.isReachable("127.0.0.1", open.getLocalPort()));
        }
        network(-1, 0);
        // With no active network the type is NETWORK_TYPE_INVALID and the device counts as not
        // connected.
        assertEquals(NetworkUtil.NETWORK_TYPE_INVALID, NetworkUtil.getNetWorkType(ctx));
        assertFalse(NetworkUtil.isConnected(ctx));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // On a mobile network getWifiInfo gives null.
        assertNull(NetworkUtil.getWifiInfo(ctx));
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // With an HTTP proxy host set, a mobile network counts as WAP before its radio type is
        // looked at.
        System.setProperty("http.proxyHost", "proxy.local");
        try {
            assertEquals(NetworkUtil.NETWORK_TYPE_WAP, NetworkUtil.getNetWorkType(ctx));
        } finally {
            // Cleared in finally so the later radio checks, and later tests, do not see the proxy.
            System.clearProperty("http.proxyHost");
        }
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        // The radio type comes from the shadowed TelephonyManager, not the NetworkInfo subtype;
        // EDGE maps to 2G.
        assertEquals(NetworkUtil.NETWORK_TYPE_2G, NetworkUtil.getNetWorkType(ctx));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // LTE is expected to come back as the NETWORK_TYPE_3G constant.
        assertEquals(NetworkUtil.NETWORK_TYPE_3G, NetworkUtil.getNetWorkType(ctx));
    }

    /** Running apps leave out system apps and cut a process suffix. (SimulatorUtil: BodyUtilsTest.) */
    @Test
    public void runningAppsRules() {
        launcher("com.example.crm:push", "CRM", 0);
        launcher("com.android.dialer", "电话", ApplicationInfo.FLAG_SYSTEM);
        // The running list is expected to be built from the launcher entries registered above; the
        // dialer carries FLAG_SYSTEM and must be left out, while the CRM entry is reported without
        // its ":push" suffix.
        ArrayList<String> running = ApkTool.getRunningApp(Robolectric.buildActivity(Activity.class).get());
        assertTrue(running.toString(), running.contains("com.example.crm"));
        assertFalse(running.contains("com.android.dialer"));
    }

    /** JsonUtils: missing keys, "null", numbers, lists, status/msg, and the decoding of AES replies. */
    @Test
    public void jsonUtilsRules() throws Exception {
        Map<String, Object> m = new HashMap<>();
        // The literal text "null" is read as missing by both the string and the double getters.
        m.put("a", "null");
        m.put("n", 3.0);
        m.put("s", "2.5");
        m.put("list", "not a list");
        assertEquals("", JsonUtils.getMapStr(m, "missing"));
        assertEquals("", JsonUtils.getMapStr(m, "a"));
        // A whole double is printed without its fraction, so 3.0 reads as "3".
        assertEquals("3", JsonUtils.getMapStr(m, "n"));
        // A numeric string is parsed, so "2.5" reads as 2.5, while "null" gives 0.
        assertEquals(2.5, JsonUtils.getMapDouble(m, "s"), 0);
        assertEquals(0, JsonUtils.getMapDouble(m, "a"), 0);
        // A value that is not a list, and a missing key, both read as an empty list.
        assertTrue(JsonUtils.getArray(m, "list").isEmpty());
        assertTrue(JsonUtils.getArrayStr(m, "missing").isEmpty());

        assertEquals(0, JsonUtils.getJsonStatus("{\"msg\":\"x\"}"));
        // A body with no status, or one that is not JSON at all, gives status 0; a string status
        // "200" is parsed as 200.
        assertEquals(0, JsonUtils.getJsonStatus("<html>"));
        assertEquals(200, JsonUtils.getJsonStatus("{\"status\":\"200\"}"));
        assertEquals("", JsonUtils.getJsonMsg("{\"status\":1}"));

        String plain = "{\"status\":2,\"msg\":\"已保存\"}";
        String whole = AES256Cipher.AES_Encode(plain);
        // When the whole reply is one AES cipher text, decoding gives back the plain JSON, and the
        // status and msg getters read it after decoding.
        assertEquals(plain, JsonUtils.getDecodeString(whole));
        assertEquals(2, JsonUtils.getAesJsonStatus(whole));
        assertEquals("已保存", JsonUtils.getAesJsonMsg(whole));
        String part = "{\"status\":1,\"json_data\":\"" + AES256Cipher.AES_Encode("[1,2]") + "\"}";
        // When only json_data holds cipher text, its decoded JSON replaces the quoted string, so
        // the array appears unquoted in the result.
        assertEquals("{\"status\":1,\"json_data\":[1,2]}", JsonUtils.getDecodeString(part));
        String notCipher = "{\"status\":1,\"json_data\":\"abc\"}";
        // A json_data value that does not decode is left as it is, and a null reply gives an empty
        // string.
        assertEquals(notCipher, JsonUtils.getDecodeString(notCipher));
        assertEquals("", JsonUtils.getDecodeString(null));
    }

    /** AES256Cipher: a fresh IV each time, both decode back; text that is not its cipher is refused. */
    @Test
    public void aesRoundTrip() throws Exception {
        String a = AES256Cipher.AES_Encode("拜访记录 json");
        String b = AES256Cipher.AES_Encode("拜访记录 json");
        // The same text encodes differently each time, yet both results decode to it.
        assertNotEquals(a, b);
        assertEquals("拜访记录 json", AES256Cipher.AES_Decode(a));
        assertEquals("拜访记录 json", AES256Cipher.AES_Decode(b));
        try {
            // Dropping the first four characters breaks the cipher text, so decoding must throw;
            // fail() runs only if it returns.
            AES256Cipher.AES_Decode(AES256Cipher.AES_Encode("x").substring(4));
            fail();
        } catch (Exception expected) {
        }
    }

    /** TimeUtils: time spans by precision and units, unparsable text, lenient reformat, month ends, short forms. */
    @Test
    public void timeUtilsRules() {
        String from = "2023-01-01 00:00:00";
        // With precision 3 only the three largest units are shown, so 1 day 1 hour 1 minute 1
        // second reads "1天1小时1分钟".
        assertEquals("1天1小时1分钟", TimeUtils.timeSpanString(ctx, from, "2023-01-02 01:01:01", 3));
        // Units that are zero are skipped, so with precision 5 a span of one hour and one second
        // reads "1小时1秒".
        assertEquals("1小时1秒", TimeUtils.timeSpanString(ctx, from, "2023-01-01 01:00:01", 5));
        // A start later than the end gives "0分钟", and precision 0 gives null.
        assertEquals("0分钟", TimeUtils.timeSpanString(ctx, "2023-01-02 00:00:00", from, 3));
        assertNull(TimeUtils.timeSpanString(ctx, from, from, 0));
        // Text not in "yyyy-MM-dd HH:mm:ss" form gives -1.
        assertEquals(-1, TimeUtils.string2Millis("2023/01/01"));
        // Parsing is lenient, so month 13 of 2020 rolls over to January 2021.
        assertEquals("2021-01-05", TimeUtils.string2String("2020-13-5", "yyyy-MM-dd"));
        // Text that does not match the given pattern is returned unchanged.
        assertEquals("2020/01/05", TimeUtils.string2String("2020/01/05", "yyyy-MM-dd"));
        Map<String, String> feb = TimeUtils.getFirstday_Lastday_Month(TimeUtils.string2Date("2020-02-10", "yyyy-MM-dd"));
        assertEquals("2020-02-01", feb.get("first"));
        // The month end follows the calendar, so February 2020, a leap year, ends on the 29th.
        assertEquals("2020-02-29", feb.get("last"));
        assertEquals("03月", TimeUtils.YMDtoM("2020-03-15"));
        // Input without a day part gives an empty string.
        assertEquals("", TimeUtils.YMDtoYM("2020-03"));
        assertEquals("05", TimeUtils.fillZero(5));
        // Day 7 is "周日", and a number outside the week gives an empty string.
        assertEquals("周日", TimeUtils.getWeekString(7));
        assertEquals("", TimeUtils.getWeekString(0));
    }

    /** StringUtil.checkVal and UrlUtil.addParams separators and encoding. */
    @Test
    public void checkValAndAddParams() {
        assertEquals("", StringUtil.checkVal(null));
        assertEquals("", StringUtil.checkVal("null"));
        // Only null and "null" become empty; whitespace is kept as it is.
        assertEquals(" ", StringUtil.checkVal(" "));
        // With no parameters the URL is unchanged and no "?" is added.
        assertEquals("http://a/b", UrlUtil.addParams("http://a/b", new HashMap<>()));
        Map<String, Object> p = new HashMap<>();
        p.put("y", "2 3&");
        // Values are form-encoded, so a space becomes "+" and "&" becomes "%26".
        assertEquals("http://a/b?y=2+3%26", UrlUtil.addParams("http://a/b", p));
        // An existing query is joined with "&", and a trailing "?" gets no second separator.
        assertEquals("http://a/b?x=1&y=2+3%26", UrlUtil.addParams("http://a/b?x=1", p));
        assertEquals("http://a/b?y=2+3%26", UrlUtil.addParams("http://a/b?", p));
        p.put("y", null);
        // A null value is written as an empty value.
        assertEquals("http://a/b?y=", UrlUtil.addParams("http://a/b", p));
    }

    /** FileUtil.getAutoFileOrFilesSize: B, KB, MB and GB bands, and a folder's files summed. */
    @Test
    public void fileSizeBands() throws Exception {
        File dir = new File(ctx.getCacheDir(), "sizes");
        dir.mkdirs();
        // 1023 bytes stays in bytes, 1536 is 1.5 KB, and the last two are 2.5 MB and 1.5 GB.
        long[] sizes = {1023, 1536, 5L * 1024 * 1024 / 2, 3L * 1024 * 1024 * 1024 / 2};
        String[] texts = {"1023B", "1.5KB", "2.5MB", "1.5GB"};
        for (int i = 0; i < sizes.length; i++) {
            // Only the first two files go into the folder, so the folder total stays at 1023 +
            // 1536 = 2559 bytes.
            File f = new File(i < 2 ? dir : ctx.getCacheDir(), "f" + i);
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                // setLength sets the size without writing data, so even the 1.5 GB file is made at
                // once.
                raf.setLength(sizes[i]);
            }
            assertEquals(texts[i], FileUtil.getAutoFileOrFilesSize(f.getPath()));
        }
        // 2559 / 1024 is about 2.499, which is shown rounded as "2.5KB".
        assertEquals("2.5KB", FileUtil.getAutoFileOrFilesSize(dir.getPath()));
    }
}
