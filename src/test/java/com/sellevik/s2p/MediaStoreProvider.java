package com.sellevik.s2p;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Plays the device's media store ("media") in memory, without SQLite: an insert keeps the row (giving it an
 * _id and, like MediaStore, a _data path from RELATIVE_PATH/DISPLAY_NAME) and notifies observers of its uri;
 * a query returns rows newest first (every caller sorts DESC), only the uri's row when it ends in an id, and
 * evaluates a "column LIKE ?" selection; other selections (PictureSelector's type and size filter) are
 * not evaluated.
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1L);
        if (!row.containsKey("_data")) {
            File dir = new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path"));
            row.put("_data", new File(dir, row.getAsString("_display_name")).getPath());
        }
        rows.add(row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String last = uri.getLastPathSegment();
        Long id = last.matches("\\d+") ? Long.valueOf(last) : null;
        Pattern like = null;
        String likeColumn = null;
        if (selection != null && selection.matches("\\w+ LIKE \\?")) {
            likeColumn = selection.split(" ")[0];
            like = Pattern.compile(args[0].replace(".", "\\.").replace("%", ".*"), Pattern.CASE_INSENSITIVE);
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(i);
            if ((id != null && !id.equals(row.getAsLong("_id")))
                    || (like != null && !like.matcher(String.valueOf(row.get(likeColumn))).matches())) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = row.get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
