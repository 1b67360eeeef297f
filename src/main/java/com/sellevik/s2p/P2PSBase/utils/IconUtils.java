/*
 * Loads a network image into an ImageView through Glide.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.R;

/**
 * 图片加载 工具类 (Glide)
 */
public class IconUtils {

    /**
     * 把网络图片加载到 ImageView，失败时显示 error_load_fail
     */
    public static void setPic(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions().error(R.drawable.error_load_fail);
        // Glide is bound to the application context, so the request is not tied to the lifecycle
        // of the view's activity.
        Glide.with(BaseApplication.getGlobalContext()).load(url).apply(options).into(imageView);
    }
}
