/*
 * This is a Flutter plugin that registers a PWebViewFactory, built with the standard message codec
 * and the engine's binary messenger, under the view type "PWebView".
 */
package com.sellevik.s2p.P2PSBase.core;

import com.sellevik.s2p.P2PSCrm.webview.PWebViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;

public class MyPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory(
                        "PWebView",
                        new PWebViewFactory(
                                new StandardMessageCodec(),
                                flutterPluginBinding.getBinaryMessenger()
                        )
                );
    }

    /**
     * Nothing is unregistered here, so the factory registration is left as it is on detach.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
