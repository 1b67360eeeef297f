package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The plugin registrant of the Flutter app: registers the Flutter plugins that the app uses
 * (FlutterActivity.configureFlutterEngine calls it).
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.baidu.mapapi.utils.FlutterBmfUtilsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_bmfutils, com.baidu.mapapi.utils.FlutterBmfUtilsPlugin", e);
        }
    }
}
