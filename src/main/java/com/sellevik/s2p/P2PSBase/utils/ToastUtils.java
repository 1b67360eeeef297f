/*
 * Shows short toasts with the application context from any thread; normal and info share one path.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sellevik.s2p.P2PSBase.core.BaseApplication;

/**
 * Toast 工具类: 使用全局 context，可在任意线程调用 (非主线程时投递到主线程)
 */
public class ToastUtils {

    public static void normal(String msg) {
        show(msg);
    }

    /**
     * 提示信息 (如网络错误)
     */
    public static void info(String msg) {
        show(msg);
    }

    private static void show(final String msg) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast independent of any activity.
                Toast.makeText(BaseApplication.getGlobalContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast.makeText needs a Looper thread, so other threads post the Runnable to the main
        // Looper instead of running it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
