package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件 工具类
 */
public class FileUtil {

    /**
     * UriTopath 取不到路径时的第二种解析: content:// 把内容复制到应用缓存目录 (保留原文件名) 后返回副本路径；
     * 其他 Uri 或失败时返回 ""
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null || !"content".equalsIgnoreCase(uri.getScheme())) {
            return "";
        }
        String name = "";
        // The display name is read only to name the copy; a failed query just logs and falls
        // through to a generated name.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = StringUtil.checkVal(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        if (StringUtil.isEmpty(name)) {
            // The generated name is file_ followed by the current milliseconds, with no extension.
            name = "file_" + System.currentTimeMillis();
        }
        // new File(name).getName() keeps only the last path segment, so a name like a/b.pdf is
        // written as b.pdf directly in the cache directory; a later copy with the same name
        // replaces the earlier one.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A provider can return a null stream; that counts as failure.
            if (in == null) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            return "";
        }
    }

    /**
     * 文件或文件夹大小的文本，如 "512B"、"1.5KB"、"2.25MB"、"1GB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = getSize(new File(filePath));
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Example: 1536 bytes gives 1.5KB and 3670016 bytes gives 3.5MB; Locale.US keeps the
        // decimal separator a dot.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long getSize(File file) {
        // listFiles returns null for a plain file and for a missing path, whose length is 0, which
        // ends the recursion.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
