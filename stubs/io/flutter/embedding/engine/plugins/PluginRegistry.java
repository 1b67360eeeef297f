// Stand-in for the Flutter embedding (io.flutter): the engine's plugin list, attaching each plugin as it is added.
package io.flutter.embedding.engine.plugins;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One plugin per class, attached on add and detached by removeAll (the host's onDestroy).
 */
public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * A second plugin of the same class is ignored, as Flutter does.
     */
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w("PluginRegistry", plugin.getClass().getName() + " already added, ignored");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
