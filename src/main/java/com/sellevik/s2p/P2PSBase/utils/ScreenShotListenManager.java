/*
 * Watches the image MediaStore and reports new screenshots. startListen stamps the start time and
 * registers one observer on the internal image table and one on the external image table. Each
 * change reruns a query for the newest row, which reaches the listener only when its path, time
 * and novelty checks pass. All observer callbacks arrive on the main thread through one Handler,
 * so the reported-path set is only touched there. setListener can be called before or after
 * startListen, but a screenshot seen while the listener is null is never reported.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 系统截屏监听: 监听 MediaStore 图片库 (内部与外部存储)，有新截屏时回调其路径
 * 判定: 最新一张图片的路径含截屏关键字，加入时间不早于 startListen，且未回调过
 * 回调在主线程执行
 */
public class ScreenShotListenManager {

    /**
     * Matched against the lower-cased path, so every entry must be lower case.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"
    };
    /**
     * This column order fixes the indexes 0, 1 and 2 used in handleMediaContentChange.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One screenshot can fire several change notifications; remembering each reported path keeps
     * it to one callback.
     */
    private final Set<String> mReportedPaths = new HashSet<>();
    private OnScreenShotListener mListener;
    private long mStartListenTime;

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听
     */
    public void startListen() {
        // Stamped before registering, so no change is ever compared against an unset start time.
        mStartListenTime = System.currentTimeMillis();
        // notifyForDescendants true also delivers changes to single image Uris under each table;
        // each call registers two new observers.
        for (Uri uri : new Uri[]{MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI}) {
            mContext.getContentResolver().registerContentObserver(uri, true, new MediaContentObserver(uri));
        }
    }

    /**
     * 图片库变化时，取最新一张图片判断是否为新截屏
     */
    private void handleMediaContentChange(Uri contentUri) {
        String path;
        long time;
        // Sorted newest first by DATE_ADDED, so only the first row is read.
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            path = cursor.getString(0);
            long dateTaken = cursor.getLong(1);
            // 没有拍摄时间时用加入时间 (秒)
            time = dateTaken > 0 ? dateTaken : cursor.getLong(2) * 1000;
        } catch (Exception e) {
            // 无读取图片权限等
            LogUtils.error(e.getMessage());
            return;
        }
        // 加入时间只精确到秒，留 1 秒余量
        if (path == null || time < mStartListenTime - 1000 || !isScreenShotPath(path) || !mReportedPaths.add(path)) {
            return;
        }
        // The path is already recorded here, even when no listener is set.
        if (mListener != null) {
            // 只回调路径，不在此解码截图
            mListener.onShot(null, path);
        }
    }

    private static boolean isScreenShotPath(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Passing the main-thread Handler makes onChange run on the main thread.
            super(mHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            // selfChange and the changed Uri are ignored; the observer always rechecks the newest
            // row of its whole table.
            handleMediaContentChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        /**
         * @param bitmap    截图 (不解码，为 null)
         * @param imagePath 截图文件路径
         */
        void onShot(Bitmap bitmap, String imagePath);
    }
}
