/*
 * Fills a list with one row per folder, showing its name and file count followed by a unit label.
 * The label is made plural when the count is above one. Each call inflates a fresh row rather than
 * reusing convertView.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.Folder;
import com.galvetia.videoplayer.digital.model.MediaItem;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<Folder> {
    /**
     * Stored from the constructor but not read by getView.
     */
    ArrayList<ArrayList<MediaItem>> itemsByFolder = new ArrayList<>();
    Activity activity;
    String unitLabel;

    public FolderListAdapter(Activity a, int textViewResourceId, ArrayList<Folder> folders, String unit, ArrayList<ArrayList<MediaItem>> itemsByFolder) {
        super(a, textViewResourceId, folders);
        unitLabel = unit;
        activity = a;
        this.itemsByFolder = itemsByFolder;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.folder_list_item, parent, false);
        final FolderViewHolder viewHolder = new FolderViewHolder(rowView);

        Folder f = getItem(position);
        viewHolder.folderName.setText(f.getName());
        // plural unit label when the folder holds more than one file
        String unit = " " + unitLabel;
        // With the label "video", a count of 3 shows "3 videos", while both 1 and 0 keep the
        // singular form, for example "0 video".
        if (f.getFileCount() > 1) {
            unit = unit + "s";
        }
        viewHolder.fileCount.setText(f.getFileCount() + unit);

        return rowView;
    }

    static class FolderViewHolder {
        TextView folderName;
        TextView fileCount;

        public FolderViewHolder(View view) {
            folderName = (TextView) view.findViewById(R.id.folder_name);
            fileCount = (TextView) view.findViewById(R.id.no_of_videos);
        }
    }
}
