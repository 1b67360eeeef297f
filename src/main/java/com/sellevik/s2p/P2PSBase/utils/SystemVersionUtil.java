package com.sellevik.s2p.P2PSBase.utils;

import android.os.Build;

/**
 * 系统版本 工具类
 */
public class SystemVersionUtil {

    /**
     * 是否 Android 3.0 (API 11) 及以上
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
