package com.sellevik.s2p.P2PSBase.widget.loader.model;

import java.io.File;

/**
 * 查找到的一个文件; 其字段由 Gson 转成 json 交给 flutter:
 * filePath, fileName, desc, extension
 */
public class EssFile {
    private String filePath;
    private String fileName;
    private String desc;
    private String extension;

    public EssFile(String filePath) {
        this.filePath = filePath;
        this.fileName = new File(filePath).getName();
    }

    public String getAbsolutePath() {
        return filePath;
    }

    public File getFile() {
        return new File(filePath);
    }

    /**
     * 描述文字, 如 "修改时间  大小"
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
