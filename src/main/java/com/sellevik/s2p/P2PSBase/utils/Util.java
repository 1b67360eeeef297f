/*
 * Turns image data into byte arrays. compressImageToMaxFileSizeKb decodes the data and re-encodes
 * it as JPEG in a loop, first lowering the quality and then shrinking the size, until the result
 * fits the limit. bmpToByteArray encodes a Bitmap as PNG.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片数据 工具类 (微信分享)
 */
public class Util {

    /**
     * 把图片数据压到 maxFileSizeKb 以内: 先逐步降低 JPEG 质量，到最低质量仍超出时逐步缩小尺寸；
     * 已在限制内或无法解码的数据原样返回
     */
    public static byte[] compressImageToMaxFileSizeKb(byte[] source, int maxFileSizeKb) {
        // The 1024L factor makes this long arithmetic, so a large kilobyte limit cannot overflow
        // int.
        long maxSize = maxFileSizeKb * 1024L;
        if (source == null || source.length <= maxSize) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
        if (bitmap == null) {
            return source;
        }
        int quality = 90;
        byte[] result;
        while (true) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            result = baos.toByteArray();
            // The loop also stops at 1x1 because it cannot scale any smaller; in that case the
            // returned data may still exceed the limit.
            if (result.length <= maxSize || (bitmap.getWidth() == 1 && bitmap.getHeight() == 1)) {
                break;
            }
            // Quality steps 90, 80 … 10 give nine encodes before any scaling starts.
            if (quality > 10) {
                quality -= 10;
            } else {
                // Once quality reaches 10 it stays there, and each further pass shrinks both sides
                // to 4/5, so 1000x800 becomes 800x640; Math.max keeps each side at least 1.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                        Math.max(1, bitmap.getHeight() * 4 / 5), true);
                // The old bitmap is recycled at once because only the scaled copy is used from
                // here on.
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        bitmap.recycle();
        return result;
    }

    /**
     * Bitmap 转 PNG 数据，needRecycle 时回收 Bitmap；bmp 为 null 时返回 null
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress, when the pixels have already been written to output.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
