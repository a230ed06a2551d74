/*
 * Backs the video list, reusing recycled row views through a VideoViewHolder kept in each view's
 * tag. Each row gets its thumbnail from the file path via Glide, and its title, formatted size and
 * formatted duration. All values are set synchronously.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.app.Activity;
import android.content.Context;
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

public class VideoListAdapter extends ArrayAdapter<MediaItem> {
    private Activity activity;

    public VideoListAdapter(Activity a, int textViewResourceId, ArrayList<MediaItem> videoFiles) {
        super(a, textViewResourceId, videoFiles);
        activity = a;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder viewHolder;
        // A new row inflates the layout and attaches a holder; a recycled row reuses its holder
        // and updates its position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.video_list_item, parent, false);
            viewHolder = new VideoViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
            viewHolder.position = position;
        }

        MediaItem item = getItem(position);

        // A placeholder shows while loading and also when no frame can be loaded.
        if (item.getThumbnail() == null) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_video_item_place_holder).error(R.drawable.ic_video_item_place_holder).priority(Priority.HIGH);
            Glide.with(activity).load(item.getPath()).apply(options).into(viewHolder.iconView);

        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.titleView.setSelected(true);
        // formatSize turns 0 or a negative size into "0", shown without a unit.
        viewHolder.sizeView.setText(" Size: " + MediaUtils.formatSize(item.getSize()));
        viewHolder.durationView.setText(MediaUtils.formatDuration(item.getDuration()));

        return convertView;
    }

}
