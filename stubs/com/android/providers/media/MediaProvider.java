// Stand-in for Android's old media provider (authority "media"), which the start and the tests
// register in place of Robolectric's. It keeps the audio rows in SQLite as Android did before
// scoped storage: an insert takes _data, and a delete that matches nothing removes nothing.
// Only what the app and RingtoneManager call: insert, delete, query and getType.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, is_ringtone INTEGER,"
                + " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    /** content://media/<volume>/audio/media[/<id>]: the rows of that volume, or the one row. */
    private static String where(Uri uri, String selection) {
        String row = uri.getPathSegments().size() > 3 ? "volume = ? AND _id = ?" : "volume = ?";
        return DatabaseUtils.concatenateWhere(row, selection);
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String[] row = segments.size() > 3
                ? new String[]{segments.get(0), segments.get(3)}
                : new String[]{segments.get(0)};
        return selectionArgs == null ? row : DatabaseUtils.appendSelectionArgs(row, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        long id = db.insert("audio", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return db.query("audio", projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() <= 3) {
            return "vnd.android.cursor.dir/audio";
        }
        return DatabaseUtils.stringForQuery(db,
                "SELECT mime_type FROM audio WHERE " + where(uri, null), whereArgs(uri, null));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update throws here, while Android's media provider updates audio rows.
        throw new UnsupportedOperationException("The app updates no media row");
    }
}
