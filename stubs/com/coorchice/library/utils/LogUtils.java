// Stand-in for SuperTextView's LogUtils (com.coorchice.library.utils): one-argument logging to android.util.Log.
package com.coorchice.library.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
