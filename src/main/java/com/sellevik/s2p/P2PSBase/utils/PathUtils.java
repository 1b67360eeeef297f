/*
 * Builds the app's working directory and its photo subdirectory, creating each on demand and
 * returning its absolute path.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;

import com.sellevik.s2p.P2PSBase.core.BaseApplication;

import java.io.File;

/**
 * 应用工作目录 工具类
 * 工作目录: 应用外部私有目录 (不可用时为内部 files 目录) 下的 P2PS，照片目录: P2PS/photo；不存在时创建
 */
public class PathUtils {

    /**
     * 工作目录路径
     */
    public static String getFilePath() {
        Context context = BaseApplication.getGlobalContext();
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to internal files.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return mkdirs(new File(base, "P2PS"));
    }

    /**
     * 照片目录路径 (拍照输出)
     */
    public static String getPhotoPath() {
        // Calling getFilePath first also makes sure the parent directory exists.
        return mkdirs(new File(getFilePath(), "photo"));
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
