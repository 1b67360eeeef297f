/*
 * Provides string checks plus the MD5 fingerprint of the app's first signing certificate.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;

/**
 * 字符串 工具类
 */
public class StringUtil {

    /**
     * 是否为空 (null 或 "")
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否不为空
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null 和 "null" 都转为 ""，其余原样返回
     */
    public static String checkVal(String str) {
        // Example: "null" and null both give "", while "NULL" and " null" are returned unchanged.
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * 应用签名证书的 MD5 (小写十六进制)，取不到签名时返回 ""
     */
    public static String checkCertificate(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signatures = null;
            // On Android 9 and later the signer list comes from SigningInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo != null) {
                    // getApkContentsSigners gives the signers of the current APK contents.
                    signatures = signingInfo.getApkContentsSigners();
                }
            }
            if (signatures == null) {
                // Also reached on Android 9 and later when SigningInfo is null.
                signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signer is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the unsigned byte so a negative byte prints as two hex digits,
                // for example -1 as ff; the 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing package or MD5 algorithm, logs and returns "".
            LogUtils.error(e.getMessage());
            return "";
        }
    }
}
