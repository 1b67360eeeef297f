/*
 * Turns a Uri into a local file-system path, or "" when no path can be found. getFileFromUri
 * branches on the scheme. A file Uri gives its own path. A content Uri is resolved in one of two
 * ways: a document id is split into a type and an id, or the Uri itself is queried. Both content
 * routes end in getDataColumn, which reads the MediaStore data column from the first row returned
 * by the ContentResolver.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriTopath {

    /**
     * file:// 取其路径；content:// 取 MediaStore 的 _data 列 (文档 Uri 先换成对应的媒体或存储路径)；
     * 取不到时返回 ""
     */
    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return StringUtil.checkVal(uri.getPath());
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return "";
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:id", so "image:42" splits into ["image", "42"]; an
            // id without a colon yields one element and is rejected below.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return "";
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped: "primary:Download/a.pdf" becomes the external
                // storage directory plus "/Download/a.pdf", and any other volume gives "".
                return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : "";
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Types other than image, video and audio fall back to the generic Files
                    // table, so the id is still looked up.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // The id part is bound as the _ID argument, so "image:42" queries row 42 of the
                // Images table.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return "";
        }
        // A content Uri that is not a document is queried as it is, with no selection.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 查询 _data 列，没有时返回 ""
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including when the query or a read
        // throws.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no such column, and that case
                // returns "" instead of reading.
                return index < 0 ? "" : StringUtil.checkVal(cursor.getString(index));
            }
        } catch (Exception e) {
            // 提供者没有 _data 列或无权限
            LogUtils.error(e.getMessage());
        }
        return "";
    }
}
