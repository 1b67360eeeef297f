/*
 * Appends query parameters to a URL, encoding each key and value as UTF-8 and deciding whether the
 * first pair needs "?", "&" or nothing; pairs follow the map's iteration order.
 */
package com.sellevik.s2p.P2PSBase.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Url 工具类
 */
public class UrlUtil {

    /**
     * 把 params 作为查询参数 (UTF-8 编码) 加到 url 后；params 为空时 url 原样返回
     * 例: addParams("http://a/b?x=1", {y: "2 3"}) 得 "http://a/b?x=1&y=2+3"
     */
    public static String addParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char last = url.isEmpty() ? ' ' : url.charAt(url.length() - 1);
        String separator = url.contains("?") ? (last == '?' || last == '&' ? "" : "&") : "?";
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(StringUtil.checkVal(String.valueOf(entry.getValue())), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected; it is rethrown as an unchecked
            // exception so callers need no try block.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
