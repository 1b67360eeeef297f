/*
 * Finds files by extension through the MediaStore Files table. onCreate must be called before load
 * to supply the activity and the callbacks. load queries on the caller's thread and keeps only
 * rows whose path is still a file. It passes the list to onFileLoad, or calls onFileReset instead
 * when the activity is finishing or destroyed.
 */
package com.sellevik.s2p.P2PSBase.widget.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sellevik.s2p.P2PSBase.widget.loader.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按扩展名在媒体库 (MediaStore.Files) 中查找文件
 */
public class EssMimeTypeCollection {
    private Activity mActivity;
    private EssMimeTypeCallbacks mCallbacks;

    public void onCreate(Activity activity, EssMimeTypeCallbacks callbacks) {
        mActivity = activity;
        mCallbacks = callbacks;
    }

    /**
     * 查找路径以 "." + extension 结尾的文件 (不区分大小写), 在调用线程查询后回调 onFileLoad;
     * 页面已结束时回调 onFileReset.
     *
     * @param extension 扩展名, 如 "pdf"
     * @param sortType  排序字段: 0 修改时间, 1 文件名, 其他 大小
     * @param sortOrder 0 升序, 其他降序 (如 3: 最新的在前)
     */
    public void load(String extension, int sortType, int sortOrder) {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            mCallbacks.onFileReset();
            return;
        }
        // For example, sortType 1 with sortOrder 3 orders by DISPLAY_NAME DESC.
        String column = sortType == 0 ? MediaStore.Files.FileColumns.DATE_MODIFIED
                : sortType == 1 ? MediaStore.Files.FileColumns.DISPLAY_NAME : MediaStore.Files.FileColumns.SIZE;
        String order = column + (sortOrder == 0 ? " ASC" : " DESC");
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        // For "pdf" the LIKE pattern is "%.pdf", matching any path that ends in ".pdf".
        String[] args = {"%." + extension};

        List<EssFile> files = new ArrayList<>();
        // A null cursor skips the loop, so onFileLoad still runs, with an empty list.
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, selection, args, order);
        if (cursor != null) {
            try {
                // Throws if the provider lacks the data column; the finally block still closes the
                // cursor.
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // 媒体库可能留有已删除的记录, 只保留仍存在的文件
                    if (path != null && new File(path).isFile()) {
                        files.add(new EssFile(path));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        mCallbacks.onFileLoad(files);
    }

    /**
     * 查询结果回调
     */
    public interface EssMimeTypeCallbacks {
        void onFileLoad(List<EssFile> files);

        void onFileReset();
    }
}
