// Stand-in for the Flutter embedding (io.flutter): makes platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    /**
     * args: the creation arguments Dart passed for the view.
     */
    public abstract PlatformView create(Context context, int viewId, Object args);
}
