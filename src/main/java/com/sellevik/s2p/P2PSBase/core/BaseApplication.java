package com.sellevik.s2p.P2PSBase.core;

import android.app.Application;
import android.content.Context;

import com.sellevik.s2p.P2PSBase.http.CookieUtil;
import com.sellevik.s2p.P2PSBase.utils.SimulatorUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 应用入口: holds the global context, the last shared file and the WeChat api.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /**
     * 微信 api, used by MainActivity for its shares.
     */
    public static IWXAPI api;

    /**
     * Path and description of the last file shared into the app (BaseActivity, MainActivity).
     */
    public String file_upload_path = "";
    public Map<String, Object> file_upload_map;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getGlobalContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both must run before their static methods are used.
        CookieUtil.init(this);
        new SimulatorUtil(this);
        api = WXAPIFactory.createWXAPI(this, null, true);
    }
}
