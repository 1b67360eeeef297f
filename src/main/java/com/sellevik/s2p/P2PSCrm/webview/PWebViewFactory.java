/*
 * Builds one PWebView per platform view that Flutter asks for, after the args have been decoded
 * with the given codec.
 */
package com.sellevik.s2p.P2PSCrm.webview;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * "PWebView" 原生视图工厂: 按 flutter 传入的创建参数生成 PWebView
 */
public class PWebViewFactory extends PlatformViewFactory {

    public PWebViewFactory(MessageCodec<Object> createArgsCodec, BinaryMessenger messenger) {
        // The codec decodes the creation args sent from Dart before create receives them.
        super(createArgsCodec);
    }

    /**
     * @param args 创建参数: {"url": 地址} 或地址字符串
     */
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Each call returns a new WebView, so views with different ids share no state.
        return new PWebView(context, args);
    }
}
