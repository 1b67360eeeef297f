/*
 * Reads connectivity state and chooses a server host from it. getNetWorkType is the base: isWifi
 * builds on it, getWifiInfo on isWifi, and ping on getWifiInfo. ping caches one result per Wi-Fi
 * BSSID in SharePreUtil storage under "WifiInfo". getIp and getReasonUrl turn that cached result
 * into a base URL. checkWifiState maps signal strength to four bands, and isReachable tests a TCP
 * port directly. ping, isReachable and therefore getIp block the calling thread.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sellevik.s2p.P2PSBase.core.BaseApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

public class NetworkUtil {
    /**
     * Return codes of getNetWorkType. It can also return -1, which has no constant, for a
     * connected network that is neither Wi-Fi nor mobile.
     */
    public static final int NETWORK_TYPE_INVALID = 0;
    public static final int NETWORK_TYPE_WAP = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_WIFI = 4;

    /**
     * Return codes of checkWifiState, separate from the type codes above. checkWifiState returns 0
     * when not on Wi-Fi or when the signal is outside every band.
     */
    public static int STRONG1 = 5;
    public static int STRONG2 = 6;
    public static int WEAK1 = 7;
    public static int WEAK2 = 8;

    /**
     * 打开系统无线设置界面
     *
     * @param context
     */
    public static void openSetting(Context context) {
        // From Honeycomb on, the public Wi-Fi settings action is used; older systems get an
        // explicit component in the settings app. FLAG_ACTIVITY_NEW_TASK allows a non-activity
        // context to start it.
        if (SystemVersionUtil.hasHoneycomb()) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(cm);
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The class has only static members, and constructing it throws even through reflection.
     */
    private NetworkUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts "connecting" as connected, unlike getNetWorkType, which requires isConnected. So
        // isConnected can be true while isWifi is still false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context) {
        return getNetWorkType(context) == NETWORK_TYPE_WIFI;
    }

    /**
     * 获取wifi的参数
     *
     * @param context
     * @return
     */
    public static WifiInfo getWifiInfo(Context context) {
        // Returns null whenever getNetWorkType is not NETWORK_TYPE_WIFI, so callers must check for
        // null.
        boolean wifi = isWifi(context);
        if (wifi) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo();
        } else {
            LogUtils.error("shunji", "当前没有连接wifi");
            return null;
        }
    }

    /**
     * ping一个ip查看是否可以连接
     */
    public static int ping(Context context, String address) {
        // 1 is the status returned when there is no Wi-Fi or the ping cannot run. 0 means a reply
        // came back, taken from ping's exit code.
        int status = 1;
        // wifi是否连接
        WifiInfo wifiInfo = getWifiInfo(context);
        if (null != wifiInfo) {
            // 当前wifi热点
            String newBSSID = wifiInfo.getBSSID();
            // 上一次的热点
            String oldBSSID = SharePreUtil.getString("WifiInfo", context, "BSSID");
            // If the BSSID matches the last recorded one, the stored status is returned without
            // pinging. A result is therefore reused until the device joins another access point.
            if (oldBSSID.equals(newBSSID)) {
                return SharePreUtil.getInt("WifiInfo", context, newBSSID);
            } else {
                // 记录当前的wifi
                SharePreUtil.putString("WifiInfo", context, "BSSID", newBSSID);
                Runtime run = Runtime.getRuntime();
                try {
                    // -q -c 1 sends a single packet. waitFor blocks until the process exits and
                    // returns its exit code as the status.
                    Process proc = run.exec(String.format("ping -q -c 1 %s", address));
                    status = proc.waitFor();
                    proc.destroy();
                    // 记录结果
                    SharePreUtil.putInt("WifiInfo", context, newBSSID, status);
                } catch (Exception e) {
                    status = 1;
                }

                return status;
            }
        } else {
            return status;
        }
    }

    /**
     * 在后台线程中尝试连接ip:port
     */
    public static boolean isReachable(String ip, int port) {
        final Socket connect = new Socket();
        // The one-element array lets the anonymous Runnable write a result that the outer method
        // reads after join.
        final boolean[] reachable = new boolean[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /*First parameter IP
                    Second parameter IP connection port number
                    Third parameter Timeout settings 100ms*/
                    connect.connect(new InetSocketAddress(ip, port), 100);

                    boolean connected = connect.isConnected();
                    System.out.println(connected);
                    reachable[0] = true;
                } catch (IOException e) {
                    reachable[0] = false;
                } finally {
                    try {
                        connect.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
        worker.start();
        try {
            // join makes the call synchronous: the caller still waits for the worker. If the wait
            // is interrupted, reachable[0] is returned as it stands, false unless the worker has
            // already finished.
            worker.join();
        } catch (InterruptedException e) {
        }

        return reachable[0];
    }

    public static String getIp() {
        // The first host is chosen only on Wi-Fi with a ping status of 0. Mobile data, no network,
        // or a failed or cached nonzero ping all give the second host.
        if (isWifi(BaseApplication.getGlobalContext())) {
            if (ping(BaseApplication.getGlobalContext(), "10.10.40.60") == 0) {
                return "10.10.40.60";
            } else {
                return "203.0.113.10";
            }
        } else {
            return "203.0.113.10";
        }
    }

    public static String getReasonUrl() {
        return String.format("http://%s:8081/srrc-app/", getIp());
    }

    /**
     * 获取当前网络连接类型
     *
     * @param context
     * @return int
     */
    public static int getNetWorkType(Context context) {
        int mNetWorkType = NETWORK_TYPE_INVALID;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // Only a fully connected network is classified. A connecting or absent network yields
        // NETWORK_TYPE_INVALID.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORK_TYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                // A default proxy host marks the network as WAP; otherwise the radio type chooses
                // 3G or 2G. For example, LTE with no proxy gives NETWORK_TYPE_3G, the fastest
                // mobile code here.
                mNetWorkType = TextUtils.isEmpty(proxyHost)
                        ? (isFastMobileNetwork(context) ? NETWORK_TYPE_3G : NETWORK_TYPE_2G)
                        : NETWORK_TYPE_WAP;
            } else {
                mNetWorkType = -1;
            }
        } else {
            mNetWorkType = NETWORK_TYPE_INVALID;
        }
        return mNetWorkType;
    }

    /**
     * 判断是否是3G网络
     *
     * @param context
     * @return boolean
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any type not listed, including unknown, falls to default and counts as slow, so
        // getNetWorkType reports NETWORK_TYPE_2G.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            default:
                return false;
        }
    }

    public static int checkWifiState(Context context) {
        // wifi是否连接
        if (NetworkUtil.isConnected(context) && NetworkUtil.isWifi(context)) {
            // 获取系统Wifi管理者对象
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // 获取连接的Wifi
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // 获取连接的信号强度
            int rssi = wifiInfo.getRssi();

            // Each band excludes its upper bound and includes its lower one, checked in order. For
            // example, -50 and -65 give STRONG2, -70 gives WEAK1, and -80 gives WEAK2. Zero or
            // positive values, and anything at or below -100, fall through to 0.
            if (rssi > -50 && rssi < 0) {// 最好
                return STRONG1;
            } else if (rssi > -70 && rssi <= -50) {// 较好
                return STRONG2;
            } else if (rssi > -80 && rssi <= -70) {// 较差
                return WEAK1;
            } else if (rssi > -100 && rssi <= -80) {// 差
                return WEAK2;
            }
        }
        return 0;
    }

    public static void reportInfo(Activity activity, Map<String, Object> jsonParams, int BSSID, int code) {
    }

    /**
     * Runs SystemUtil.isDateTimeAuto on a new thread, discards its result and returns at once.
     */
    public static void reportInfo(final Activity activity, final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemUtil.isDateTimeAuto(activity);
            }
        }).start();
    }

}
