/*
 * Formats a file's last-modified time as local date-time text.
 */
package com.sellevik.s2p.P2PSBase.widget.loader.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件选择用的文件工具
 */
public class FileUtils {

    /**
     * 文件的修改时间, 格式 yyyy-MM-dd HH:mm
     */
    public static String getDateTime(String path) {
        // lastModified returns 0 for a missing file, so time zero of the epoch is formatted in the
        // default time zone.
        long modified = new File(path).lastModified();
        // A new formatter is built on each call, so no formatter state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(modified));
    }
}
