/*
 * Converts dp to pixels using the display density.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;

/**
 * 屏幕 工具类
 */
public class ScreenUtils {

    /**
     * dp 转 px (四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 is 27.5, and adding 0.5 then truncating gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
