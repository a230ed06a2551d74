/*
 * Test ContentProvider registered under MediaStore's authority, so content resolver queries for
 * the audio or video URIs are answered here. add writes a zero-filled file under the app's files
 * directory and records its row. query builds a MatrixCursor with exactly the requested columns,
 * in the requested order, from the audio rows when the URI path has an "audio" segment and from
 * the video rows otherwise. The rows live in static lists, so install must run at the start of
 * each test before any add.
 */
package com.galvetia.videoplayer.digital;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's side in tests: media files written to storage and their MediaStore rows, served
 * under the "media" authority as the phone's MediaStore serves them.
 */
public class PhoneMedia extends ContentProvider {
    /**
     * Static, so rows added before or after the provider instance is created are all seen by it.
     */
    private static final List<Map<String, Object>> audio = new ArrayList<>();
    private static final List<Map<String, Object>> video = new ArrayList<>();

    public static void install() {
        audio.clear();
        video.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a file of the given size under folder and adds its MediaStore row. */
    public static String add(boolean isAudio, String folder, String name, String title, int duration, int size)
            throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The zero bytes give the file the same length on disk as the SIZE recorded in its
            // row.
            out.write(new byte[size]);
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.TITLE, title);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        // Stored as a long, matching the getLong used to read the SIZE column.
        row.put(MediaStore.MediaColumns.SIZE, (long) size);
        (isAudio ? audio : video).add(row);
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, arguments and sortOrder are not applied: rows come back in the order add
        // recorded them.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : uri.getPathSegments().contains("audio") ? audio : video) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested column that the row lacks is returned as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes change nothing: insert returns null and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
