/*
 * Queries the PackageManager for installed applications. From API 23 the code lists activities
 * that answer MAIN/LAUNCHER, and below that it walks the installed-package list.
 * scanLocalInstallAppList returns label and package-name maps, getRunningApp returns package names
 * filtered by ApplicationInfo flags, and getAppStartClass finds the launcher activity class of one
 * package. The two list methods are static, while getAppStartClass is a package-private instance
 * method.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ApkTool {

    /**
     * 扫描手机上安装的应用
     */
    public static List<HashMap<String, Object>> scanLocalInstallAppList(PackageManager packageManager) {
        // Each map stores the app label under "packageName" and the package name under
        // "packageId".
        List<HashMap<String, Object>> listInfos = new ArrayList<>();
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // MATCH_ALL returns one entry per launcher activity, so system apps are included
                // and an app with two launcher activities appears twice.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);
                for (int i = 0, len = resolveInfos.size(); i < len; i++) {

                    ApplicationInfo appInfo = resolveInfos.get(i).activityInfo.applicationInfo;
                    String packageName = appInfo.packageName;   //得到安装包名称
                    // getApplicationLabel returns a CharSequence, styled labels included.
                    String appName = packageManager.getApplicationLabel(appInfo).toString();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("packageName", appName);
                    map.put("packageId", packageName);
                    listInfos.add(map);
                }
            } else {
                // Below API 23, the method keeps non-system packages plus system ones whose label
                // is exactly "电话" or "拨号", and then only those whose loadIcon result is non-null.
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packageName = "", appName = "";
                    //过滤手机系统应用
                    //通过pInfo.applicationInfo获取该app的详细信息,通过pInfo.applicationInfo.flags获取app的标识
                    //最后通过 int #FLAG_SYSTEM 判断是不是系统APP
                    PackageInfo info = packageInfos.get(i);
                    ApplicationInfo appInfo = info.applicationInfo;
                    packageName = appInfo.packageName;
                    appName = packageManager.getApplicationLabel(appInfo).toString();

                    LogUtils.debug("ApkTool.scanLocalInstallAppList：" + "应用名：" + appName + ",包名:" + packageName);
                    //筛选非系统应用程序
                    if ((packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ||
                            Arrays.asList("电话", "拨号").contains(appName)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("packageName", appName);
                        map.put("packageId", packageName);
                        if (null != packageInfos.get(i).applicationInfo.loadIcon(packageManager)) listInfos.add(map);//筛选有图标的应用程序
                    }
                }
            }
        } catch (Exception e) {
        }
        // An exception anywhere in the scan is caught silently, so the method returns whatever
        // entries were gathered before it, possibly none.
        return listInfos;
    }


    /**
     * 获取非系统、非停止状态的应用包名列表
     */

    public static ArrayList<String> getRunningApp(Activity context) {
        // The filter rests only on flags: an app is kept when it is neither a system app, nor an
        // updated system app, nor stopped. FLAG_STOPPED is set while an app has never been
        // launched or has been force-stopped. There is no try here, so PackageManager exceptions
        // reach the caller.
        ArrayList<String> arrayList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);
            for (int i = 0, len = resolveInfos.size(); i < len; i++) {
                // split(":")[0] keeps the text before the first colon, or the whole name when
                // there is no colon. On this branch the same package can appear once per launcher
                // activity.
                String packageName = resolveInfos.get(i).activityInfo.packageName.split(":")[0]; //得到安装包名称
                //筛选非系统应用程序
                if ((resolveInfos.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                        (resolveInfos.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                        (resolveInfos.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                    LogUtils.debug("FLAG_SYSTEM", packageName);
                    arrayList.add(packageName);
                }
            }
        } else {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName.split(":")[0]; //得到安装包名称
                //筛选非系统应用程序
                if ((packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                        (packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                        (packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                    LogUtils.debug("FLAG_SYSTEM", packageName);
                    arrayList.add(packageName);
                }
            }
        }
        return arrayList;

    }

    /**
     * Returns the class name of the first launcher activity whose package equals app_pkg_name. It
     * returns "" when there is no match or when an exception occurs, because the return in finally
     * supplies the result in both cases.
     */
    String getAppStartClass(Context context, String app_pkg_name) {
        String activity_name = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, PackageManager.GET_ACTIVITIES);
            int resolveinfoList_size = resolveinfoList.size();
            for (int i = 0; i < resolveinfoList_size; i++) {
                if (TextUtils.equals(resolveinfoList.get(i).activityInfo.packageName, app_pkg_name)) {
                    activity_name = resolveinfoList.get(i).activityInfo.name;
                    return activity_name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return activity_name;
        }
    }

}
