/*
 * Reads device and system state: the ANDROID_ID, whether the WeChat package is installed, whether
 * automatic time is on, the name and first phone number of a picked contact, and a new MediaStore
 * image entry to use as camera output. The read methods fall back to "", false or null instead of
 * throwing, while createImageUri passes the result of insert straight through.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * 系统 工具类
 */
public class SystemUtil {

    /**
     * 是否 Android 10 (Q) 及以上
     */
    public static final boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * 设备标识: 取 ANDROID_ID (无需读取手机状态权限)
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * ANDROID_ID，没有时返回 ""
     */
    public static String getAndroidId(Context context) {
        // checkVal turns a null or "null" value into "".
        return StringUtil.checkVal(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, which is
            // how absence is detected.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否开启了"自动确定日期和时间"
     */
    public static boolean isDateTimeAuto(Context context) {
        // The default 0 treats a missing setting as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * 通讯录选择结果的 {姓名, 电话}；没有电话时电话为 ""，读不到联系人时返回 null
     */
    public static String[] getPhoneContacts(Uri uri, ContentResolver contentResolver) {
        // _ID is read so phone numbers can be looked up, since they live in a separate table.
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = StringUtil.checkVal(cursor.getString(0));
            String number = "";
            // Queries the phone table by contact id; only the first number returned is kept.
            try (Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{cursor.getString(1)}, null)) {
                // With no number, the name is still returned and the number is "".
                if (phone != null && phone.moveToFirst()) {
                    number = StringUtil.checkVal(phone.getString(0));
                }
            }
            return new String[]{name, number};
        } catch (Exception e) {
            // 没有通讯录权限等
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /**
     * 在系统相册 (MediaStore.Images) 新建一张图片，返回其 Uri (拍照输出用)
     */
    public static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // Example: s2p_ plus the current milliseconds plus .jpg, so calls a millisecond or more
        // apart get different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "s2p_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, so older versions use the default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // insert returns null when the row cannot be created.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
