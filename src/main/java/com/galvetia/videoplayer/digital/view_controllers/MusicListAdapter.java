/*
 * Backs the music list, reusing recycled row views through a MusicViewHolder kept in each view's
 * tag. Each row loads its thumbnail with Glide from the file path. The artist/album line is filled
 * at once if cached on the item, or else by a background MetadataLoadTask that later writes it
 * into the row.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.util.MediaUtils;

import java.util.ArrayList;

public class MusicListAdapter extends ArrayAdapter<MediaItem> {
    private Activity activity;


    public MusicListAdapter(Activity a, int textViewResourceId, ArrayList<MediaItem> musicFiles) {
        super(a, textViewResourceId, musicFiles);
        activity = a;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MusicViewHolder viewHolder;
        // A new row inflates the layout and attaches a holder; a recycled row reuses its holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.music_list_item, parent, false);
            viewHolder = new MusicViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicViewHolder) convertView.getTag();
            // Updating the position on reuse is what lets an earlier MetadataLoadTask for this
            // holder see that it no longer matches and skip writing stale text.
            viewHolder.position = position;
        }

        MediaItem item = getItem(position);

        // A placeholder shows while loading and also when the file yields no image.
        if (item.getThumbnail() == null) {

            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_music_item_place_holder).error(R.drawable.ic_music_item_place_holder).priority(Priority.HIGH);

            Glide.with(activity).load(item.getPath()).apply(options).into(viewHolder.iconView);
        }

        if (item.getMusicInfo() == null) {
            // The thread-pool executor lets several rows load metadata in parallel instead of one
            // after another. Until a task finishes, a recycled row keeps the text it last showed.
            new MetadataLoadTask(viewHolder, item, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            viewHolder.musicInfoView.setText(item.getMusicInfo());
        }

        viewHolder.titleView.setText(item.getTitle());
        // Selection is what lets a marquee-capable title scroll.
        viewHolder.titleView.setSelected(true);
        viewHolder.durationView.setText(MediaUtils.formatDuration(item.getDuration()));

        return convertView;
    }

}
