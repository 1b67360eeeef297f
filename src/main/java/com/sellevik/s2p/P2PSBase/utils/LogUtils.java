package com.sellevik.s2p.P2PSBase.utils;

import android.util.Log;

/**
 * 日志 工具类 (android.util.Log)，null 消息记为 "null"
 */
public class LogUtils {
    private static final String TAG = "P2PS";

    public static void error(String msg) {
        // String.valueOf is needed because Log rejects a null message.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 普通信息
     */
    public static void normal(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
