// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric doesn't
// have: on each query it indexes the device's external storage as the media scanner does (hidden
// folders left out) and answers from SQLite on the files, images, video and audio tables, so the
// app lists the files that are really on the device. Read-only; registered by AppTestRunner.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final Map<String, String> MIME = new HashMap<>();

    static {
        String[] pairs = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
                "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime", "mp3", "audio/mpeg", "m4a", "audio/mp4",
                "aac", "audio/aac", "amr", "audio/amr", "wav", "audio/x-wav", "ogg", "audio/ogg", "txt", "text/plain",
                "csv", "text/csv", "pdf", "application/pdf", "doc", "application/msword", "xls", "application/vnd.ms-excel",
                "ppt", "application/vnd.ms-powerpoint",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Ids stay with their paths for the provider's life, as the media database keeps them. */
    private final Map<String, Long> ids = new HashMap<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
                + " width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory());
        // content://media/<volume>/file[/id] or content://media/<volume>/<images|video|audio>/media[/id]
        List<String> segments = uri.getPathSegments();
        String where = segments.size() > 1 ? mediaType(segments.get(1)) : null;
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where = and(where, "_id = " + Long.parseLong(last));
        }
        where = and(where, selection);
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    private static String mediaType(String table) {
        switch (table) {
            case "images":
                return "media_type = 1";
            case "audio":
                return "media_type = 2";
            case "video":
                return "media_type = 3";
            default:
                return null;
        }
    }

    private static String and(String a, String b) {
        return TextUtils.isEmpty(a) ? b : TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Only names that start with a dot are skipped here, whereas Android's media scanner
            // also leaves out folders that hold a .nomedia file; this stub indexes those folders.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file);
            } else {
                insert(file);
            }
        }
    }

    private void insert(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MIME.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        Long id = ids.get(path);
        if (id == null) {
            id = ids.size() + 1L;
            ids.put(path, id);
        }
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", dot < 0 ? name : name.substring(0, dot));
        row.put("_size", file.length());
        // Here date_added is the file's modification time, unlike Android's media provider, which
        // records when the file entered its database.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", mime);
        int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
        row.put("media_type", type);
        if (type == 1) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // From the bytes: decodeFile's closing of its stream fails on this JVM.
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            } catch (IOException e) {
                // unreadable: no size, as the scanner leaves it
            }
            row.put("width", Math.max(bounds.outWidth, 0));
            row.put("height", Math.max(bounds.outHeight, 0));
        }
        db.insert("files", null, row);
    }

    /**
     * Always null in this stub, unlike Android's media provider, which answers a MIME type for its
     * media URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This insert and the delete and update below always throw here, whereas Android's media
     * provider accepts all three.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
