// Stand-in for the NetEase image compressor's CompressImageManager (com.netease.image.library): compresses
// each photo on a worker thread (sampled decode, scaled down to maxPixel, JPEG quality lowered until the
// bytes fit maxSize), writes the result into <cache dir>/compress and reports on the main thread.
// An image whose long side is at most unCompressNormalPixel and whose file fits maxSize is left as it is
// (compressed=false, compressPath = the original); one whose long side is at most unCompressMinPixel is
// never scaled. Without reserveRaw the original file is deleted once its compressed copy is written.
package com.netease.image.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.netease.image.library.bean.Photo;
import com.netease.image.library.listener.CompressImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CompressImageManager implements CompressImage {
    private final Builder config;
    private final CompressListener listener;

    private CompressImageManager(Builder config, CompressListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void compress() {
        final ProgressDialog dialog = config.showCompressDialog
                ? ProgressDialog.show(config.context, null, "图片压缩中...", true, false) : null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    for (Photo photo : config.photos) {
                        compressOne(photo);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (failure == null) {
                            listener.onCompressSuccess(config.photos);
                        } else {
                            listener.onCompressFailed(config.photos, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private void compressOne(Photo photo) throws IOException {
        File raw = new File(photo.getOriginalPath());
        if (!raw.isFile()) {
            throw new IOException("图片不存在: " + raw.getPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(raw.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片: " + raw.getPath());
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= config.unCompressNormalPixel && raw.length() <= config.maxSize) {
            photo.setCompressPath(raw.getPath());
            photo.setCompressed(false);
            return;
        }
        // 像素压缩：先按2的幂采样解码，再缩放到最长边 maxPixel
        int target = config.pixelCompress && longSide > config.maxPixel && longSide > config.unCompressMinPixel
                ? config.maxPixel : longSide;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(raw.getPath(), options);
        if (bitmap == null) {
            throw new IOException("无法解码图片: " + raw.getPath());
        }
        float scale = (float) target / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // 质量压缩：逐步降低JPEG质量直到不超过 maxSize
        int quality = config.qualityCompress ? 90 : 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (config.qualityCompress && out.size() > config.maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = new File(config.context.getCacheDir(), "compress");
        dir.mkdirs();
        String name = raw.getName();
        int dot = name.lastIndexOf('.');
        File file = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        photo.setCompressPath(file.getPath());
        photo.setCompressed(true);
        if (!config.reserveRaw) {
            raw.delete();
        }
    }

    public static class Builder {
        private final Context context;
        private int unCompressMinPixel = 1000;
        private int unCompressNormalPixel = 2000;
        private int maxPixel = 1200;
        private int maxSize = 200 * 1024;
        private boolean pixelCompress = true;
        private boolean qualityCompress = true;
        private boolean reserveRaw = true;
        private boolean showCompressDialog;
        private ArrayList<Photo> photos = new ArrayList<>();

        private Builder(Context context) {
            this.context = context;
        }

        /** 最长边不超过此值的图片不做像素压缩 */
        public Builder setUnCompressMinPixel(int pixel) {
            unCompressMinPixel = pixel;
            return this;
        }

        /** 最长边不超过此值且大小不超过 maxSize 的图片不压缩 */
        public Builder setUnCompressNormalPixel(int pixel) {
            unCompressNormalPixel = pixel;
            return this;
        }

        /** 像素压缩后的最长边 */
        public Builder setMaxPixel(int pixel) {
            maxPixel = pixel;
            return this;
        }

        /** 压缩后的最大字节数 */
        public Builder setMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder enablePixelCompress(boolean enable) {
            pixelCompress = enable;
            return this;
        }

        public Builder enableQualityCompress(boolean enable) {
            qualityCompress = enable;
            return this;
        }

        /** 保留原图；false 时压缩后删除原图 */
        public Builder enableReserveRaw(boolean enable) {
            reserveRaw = enable;
            return this;
        }

        public Builder setShowCompressDialog(boolean show) {
            showCompressDialog = show;
            return this;
        }

        public Builder loadPhtos(ArrayList<Photo> photos) {
            this.photos = photos;
            return this;
        }

        public CompressImageManager setCompressListener(CompressListener listener) {
            return new CompressImageManager(this, listener);
        }
    }
}
