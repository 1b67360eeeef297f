/*
 * This keeps a single cookie string in SharePreUtil storage named "cookieData" under the key
 * "cookieList". init must run first, because every call uses the static context.
 */
package com.sellevik.s2p.P2PSBase.http;

import android.content.Context;

import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;

public class CookieUtil {
    private static Context context;
    private static String cookieListKey = "cookieList";

    private static String SP_RECENT_LIST ="cookieData";

    public static void init(Context applicationContext){
        context = applicationContext;
    }

    /**
     * 得到 cookie
     **/
    public static String getCookie(){
        return SharePreUtil.getString(SP_RECENT_LIST,context, cookieListKey);
    }

    /**
     * 设置cookie
     **/
    public static void setCookie(String cookie){
        SharePreUtil.putString(SP_RECENT_LIST,context,cookieListKey,cookie);
    }

    /**
     * Unlike the other methods, this is an instance method, so clearing the cookie requires a
     * CookieUtil object.
     */
    public void clearCookie(){
        SharePreUtil.removeKey(SP_RECENT_LIST,context,cookieListKey);
    }


}
