/*
 * Holds a music row's view references and the list position the row currently shows.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.videoplayer.digital.R;

public class MusicViewHolder {
    ImageView iconView;
    TextView titleView, durationView, musicInfoView;
    /**
     * Reassigned on each reuse; MetadataLoadTask compares it to decide whether its result still
     * belongs here.
     */
    int position;

    MusicViewHolder(View v, int position) {

        titleView = (TextView) v.findViewById(R.id.txtTitle);
        musicInfoView = (TextView) v.findViewById(R.id.txt_music_info);
        durationView = (TextView) v.findViewById(R.id.txtduration);
        iconView = (ImageView) v.findViewById(R.id.imgIcon);
        this.position = position;
    }
}
