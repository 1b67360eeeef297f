// Stand-in for the Flutter embedding (io.flutter): the activity that hosts the engine and its plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * An Activity that creates a FlutterEngine in onCreate and hands it to configureFlutterEngine.
 */
public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        // A plain view stands for the Flutter surface, so the window has content.
        setContentView(new FrameLayout(this));
    }

    /**
     * The engine made in onCreate; it stays usable after onDestroy, so a subclass can still send to Dart there.
     */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /**
     * This activity, as Flutter's host interface gives it.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Registers the app's plugins through io.flutter.plugins.GeneratedPluginRegistrant, when the app has one.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e(TAG, "GeneratedPluginRegistrant not found or failed, no plugins registered", e);
        }
    }

    /**
     * Detaches the plugins; the engine and its channels are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.getPlugins().removeAll();
        }
    }
}
