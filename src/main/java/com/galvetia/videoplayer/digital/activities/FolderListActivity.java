/*
 * Reads every audio or video row from the phone's MediaStore, groups the rows by the directory
 * that holds each file, and shows one list row per directory. Whether MEDIA_TYPE equals "audio"
 * picks both the query URI and the screen a tap opens. loadMedia fills the two parallel lists
 * before the adapter is built, so entry i of each names the same directory. The click listener
 * relies on that order to pass the tapped directory's items on as one Serializable extra.
 */
package com.galvetia.videoplayer.digital.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.Folder;
import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.view_controllers.FolderListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the folders that hold audio or video files, as the MEDIA_TYPE extra says, read from the
 * phone's MediaStore. A tap opens that folder's files: songs in MusicListActivity, videos in
 * VideoListActivity.
 */
public class FolderListActivity extends Activity {
    /**
     * folders and itemsByFolder stay index-aligned: entry i of each describes the same directory,
     * in the order that directory's first row came out of the query.
     */
    ArrayList<Folder> folders = new ArrayList<Folder>();
    ArrayList<ArrayList<MediaItem>> itemsByFolder = new ArrayList<ArrayList<MediaItem>>();
    /**
     * Set once in onCreate; any MEDIA_TYPE other than exactly "audio", including a missing extra,
     * means video.
     */
    boolean audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = "audio".equals(getIntent().getStringExtra("MEDIA_TYPE"));
        // Must run before the adapter is created, because the adapter is handed these two lists as
        // they stand.
        loadMedia(audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        ListView folderList = new ListView(this);
        folderList.setAdapter(new FolderListAdapter(this, R.layout.folder_list_item, folders,
                audio ? "song" : "video", itemsByFolder));
        folderList.setOnItemClickListener(new FolderClickListener());
        setContentView(folderList);
    }

    /**
     * Groups the files by the folder that holds them, in path order.
     */
    private void loadMedia(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE};
        // Asking for the DATA path order keeps each directory's files next to each other, so the
        // groups and the files inside them follow path order.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATA);
        // With no cursor both lists stay empty and the screen shows an empty list.
        if (cursor == null) {
            return;
        }
        Map<String, ArrayList<MediaItem>> byFolder = new LinkedHashMap<String, ArrayList<MediaItem>>();
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                MediaItem item = new MediaItem();
                item.setPath(file.getPath());
                item.setTitle(cursor.getString(1));
                item.setDuration(cursor.getInt(2));
                item.setSize(cursor.getLong(3));
                // Only the last path component is kept as the label, so two directories with the
                // same name in different places get two rows with the same label.
                item.setFolderName(file.getParentFile().getName());

                // Grouping is keyed by the full parent path, so /x/Music/a.mp3 and /x/Music/b.mp3
                // share the key /x/Music, while /y/Music gets a group of its own.
                ArrayList<MediaItem> items = byFolder.get(file.getParent());
                if (items == null) {
                    items = new ArrayList<MediaItem>();
                    byFolder.put(file.getParent(), items);
                }
                items.add(item);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
        for (ArrayList<MediaItem> items : byFolder.values()) {
            // A group's list is only created when an item is added to it, so it always holds at
            // least one item; for a.mp3, b.mp3 and c.mp3 in Music this adds Folder("Music", 3).
            folders.add(new Folder(items.get(0).getFolderName(), items.size()));
            itemsByFolder.add(items);
        }
    }

    /**
     * The tapped position indexes itemsByFolder directly, which holds because the adapter shows
     * folders in the same order.
     */
    class FolderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(),
                    audio ? MusicListActivity.class : VideoListActivity.class);
            // The directory's whole item list travels in the intent, so every field of MediaItem
            // must stay serializable.
            intent.putExtra("FOLDER_ITEMS", itemsByFolder.get(position));
            startActivity(intent);
        }
    }
}
