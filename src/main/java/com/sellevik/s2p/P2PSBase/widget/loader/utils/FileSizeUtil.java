package com.sellevik.s2p.P2PSBase.widget.loader.utils;

import com.sellevik.s2p.P2PSBase.utils.FileUtil;

import java.io.File;

/**
 * 文件大小工具
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹的大小文字, 如 "1.5MB" (与 FileUtil 同一格式)
     */
    public static String getAutoFileOrFilesSize(File file) {
        return FileUtil.getAutoFileOrFilesSize(file.getAbsolutePath());
    }
}
