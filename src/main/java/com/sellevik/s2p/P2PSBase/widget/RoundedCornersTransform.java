/*
 * A Glide transformation that center-crops to the target size and rounds only the chosen corners.
 * transform paints the cropped bitmap through a BitmapShader along a rounded-rect path into a
 * pooled bitmap, so pixels outside the path stay transparent. equals, hashCode and
 * updateDiskCacheKey all cover the radius and the four corner flags. This keeps differently set-up
 * transforms apart in Glide's memory and disk caches. corners() packs the flags into bits for the
 * last two.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换: 居中裁剪后只把选定的角切成圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Prefixes the disk cache key and seeds hashCode, so these keys cannot match another
     * transformation type with the same numbers.
     */
    private static final String ID = "com.sellevik.s2p.P2PSBase.widget.RoundedCornersTransform";

    private final float radius;
    /**
     * All corners are rounded by default; because the flags feed equality and cache keys, set them
     * before the transform is given to Glide.
     */
    private boolean leftTop = true, rightTop = true, leftBottom = true, rightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * 选择需要圆角的角: 左上, 右上, 左下, 右下
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // setHasAlpha marks the result as transparent-capable, so the corners cut off by the path
        // show through.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader bitmap is the same size as the path's rectangle, so CLAMP only touches the
        // edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // 顺序: 左上, 右上, 右下, 左下, 每个角 x、y 两个半径
        float lt = leftTop ? radius : 0, rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0, lb = leftBottom ? radius : 0;
        Path path = new Path();
        // The order here is left-top, right-top, right-bottom, left-bottom, unlike setNeedCorner's
        // argument order; top corners only with radius 12 gives {12,12,12,12,0,0,0,0}.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && leftTop == other.leftTop && rightTop == other.rightTop
                && leftBottom == other.leftBottom && rightBottom == other.rightBottom;
    }

    @Override
    public int hashCode() {
        // Mixes the type id, the radius bits and the corner mask, so transforms that are equal
        // under equals get the same hash.
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 16 + corners();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Five bytes: four for the float radius and one for the corner mask.
        messageDigest.update(ByteBuffer.allocate(5).putFloat(radius).put((byte) corners()).array());
    }

    private int corners() {
        // Left-top is 8, right-top 4, left-bottom 2 and right-bottom 1, so top corners only gives
        // 12 and all four give 15.
        return (leftTop ? 8 : 0) | (rightTop ? 4 : 0) | (leftBottom ? 2 : 0) | (rightBottom ? 1 : 0);
    }
}
