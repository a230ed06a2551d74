/*
 * Holds a video row's view references and the list position the row currently shows.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.videoplayer.digital.R;

public class VideoViewHolder {
    ImageView iconView;
    TextView titleView, durationView, sizeView;
    /**
     * Set when created and reassigned by VideoListAdapter each time the row is reused.
     */
    int position;

    VideoViewHolder(View v, int position) {
        titleView = (TextView) v.findViewById(R.id.txtTitle);
        sizeView = (TextView) v.findViewById(R.id.txtSize);
        durationView = (TextView) v.findViewById(R.id.txtduration);
        iconView = (ImageView) v.findViewById(R.id.imgIcon);
        this.position = position;
    }
}
