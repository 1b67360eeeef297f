// Stand-in for the NetEase image compressor's CompressImage (com.netease.image.library.listener):
// a compression job and the listener that hears how it ended.
package com.netease.image.library.listener;

import com.netease.image.library.bean.Photo;

import java.util.ArrayList;

public interface CompressImage {
    void compress();

    interface CompressListener {
        void onCompressSuccess(ArrayList<Photo> images);

        void onCompressFailed(ArrayList<Photo> images, String error);
    }
}
