// Stand-in for the NetEase image compressor's Photo bean (com.netease.image.library.bean):
// one image's original path and, after compression, its compressed path and flag.
package com.netease.image.library.bean;

public class Photo {
    private final String originalPath;
    private String compressPath;
    private boolean compressed;

    public Photo(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
