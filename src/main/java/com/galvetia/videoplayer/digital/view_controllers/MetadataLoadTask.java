/*
 * Loads a song's artist and album on a worker thread and stores them, combined, on the media item.
 * On the UI thread it writes the combined text into the row's view, but only if the holder still
 * shows the row it was started for. The music adapter starts it whenever an item has no music info
 * yet.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.galvetia.videoplayer.digital.model.MediaItem;

public class MetadataLoadTask extends AsyncTask<Void, Void, String> {
    private MusicViewHolder holder;
    private MediaItem item;
    private int position;

    private Activity activity;

    public MetadataLoadTask(MusicViewHolder holder, MediaItem item, Activity activity) {
        // Position is captured now so applyMusicInfo can tell whether the holder was rebound
        // meanwhile.
        this.position = holder.position;
        this.holder = holder;
        this.item = item;
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. Artist "A" and album "B" give "A | B", and an album equal to the
     * artist gives just "A". With neither value present, both become "Unknown", so the result is
     * "Unknown".
     */
    protected String loadMetadata(Void... params) {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(item.getPath());

            item.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

            item.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
        } catch (RuntimeException e) {
            // A deleted or unreadable file has no artist or album: both become "Unknown" below.
            e.printStackTrace();
        } finally {
            try {
                // Release sits in finally so the retriever is freed even when setDataSource or
                // extraction throws.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (item.getArtist() == null || item.getArtist().isEmpty())
            item.setArtist("Unknown");

        if (item.getAlbum() == null || item.getAlbum().isEmpty())
            item.setAlbum("Unknown");

        item.setMusicInfo(item.getAlbum().equals(item.getArtist()) ? item.getArtist() : item.getArtist() + " | " + item.getAlbum());

        return item.getMusicInfo();
    }

    /**
     * The text is read back from the item, which loadMetadata has already filled.
     */
    protected void applyMusicInfo(String musicInfo) {
        try {
            // the holder may have been recycled for another row meanwhile
            if (holder.position == position)
                holder.musicInfoView.setText(item.getMusicInfo());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadMetadata(params);
    }

    @Override
    protected void onPostExecute(String result) {
        applyMusicInfo(result);
    }
}
