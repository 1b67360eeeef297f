/*
 * Reports which installer package installed this app.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.app.Activity;

/**
 * 系统 工具类
 */
public class SystemUtils {

    /**
     * 本应用的安装来源 (安装器包名)，没有时返回 ""
     */
    public static String checkInstaller(Activity activity) {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        // A null installer, when none is recorded, becomes "".
        return installer == null ? "" : installer;
    }
}
