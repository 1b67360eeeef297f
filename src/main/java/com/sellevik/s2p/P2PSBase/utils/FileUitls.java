/*
 * Opens a local file in another app. It turns the file into a FileProvider content Uri, guesses
 * the MIME type from the extension and sends an ACTION_VIEW intent, showing a toast when the file
 * is missing or no app can handle it.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 文件预览 工具类
 */
public class FileUitls {

    /**
     * 用其他应用打开文件: FileProvider 的 content Uri，按扩展名取 MIME 类型
     */
    public static void preViewFile(Activity activity, File file) {
        // isFile is false for directories as well as for missing paths.
        if (!file.isFile()) {
            ToastUtils.normal("文件不存在");
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        // A name with no dot gives lastIndexOf -1, so the whole lower-cased name is used as the
        // extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // Lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.normal("没有可以打开该文件的应用");
        }
    }
}
