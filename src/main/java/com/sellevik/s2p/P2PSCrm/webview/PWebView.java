/*
 * A Flutter platform view wrapping an Android WebView. The constructor turns on JavaScript and DOM
 * storage. It reads the url from the creation args, either a map's "url" entry or a plain string,
 * and loads it when it is not empty. getView hands the WebView to Flutter, and dispose destroys
 * it.
 */
package com.sellevik.s2p.P2PSCrm.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;

import java.util.Map;

import io.flutter.plugin.platform.PlatformView;

/**
 * 嵌入 flutter 页面的 WebView, 打开创建参数中的 url
 */
public class PWebView implements PlatformView {
    private final WebView mWebView;

    public PWebView(Context context, Object args) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本视图中打开
        mWebView.setWebViewClient(new WebViewClient());

        // Args of any other type, null included, give "", so nothing is loaded.
        String url = args instanceof Map ? JsonUtils.getMapStr2((Map) args, "url")
                : args instanceof String ? (String) args : "";
        if (StringUtil.isNotEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public void dispose() {
        // After destroy this WebView cannot be used again; Flutter makes a new PWebView for a new
        // view.
        mWebView.destroy();
    }
}
