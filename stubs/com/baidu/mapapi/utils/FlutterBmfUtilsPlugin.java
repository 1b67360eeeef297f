// Stand-in for the Baidu map Flutter plugin's utils (com.baidu.mapapi.utils): keeps the application context it is attached with.
package com.baidu.mapapi.utils;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * 引擎加载插件时记下应用 Context，定位客户端用它创建；未加载前为 null。
 */
public class FlutterBmfUtilsPlugin implements FlutterPlugin {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        applicationContext = binding.getApplicationContext();
    }

    /** 应用 Context 与进程同寿，分离后仍保留 */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
