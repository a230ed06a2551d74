/*
 * Plays the VIDEO_ITEM file in a VideoView that fills the screen, seeking first to a position read
 * from preferences under the file's path. onPause copies the current position into the item and
 * hands the item to PreferenceHelper, so the next start of the same path resumes there.
 */
package com.galvetia.videoplayer.digital.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.preferences.PreferenceHelper;

/**
 * Plays one video ("VIDEO_ITEM") full screen from where it was left, and stores the position when
 * the screen is left.
 */
public class VideoPlayerActivity extends Activity {
    VideoView videoView;
    MediaItem video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = (MediaItem) getIntent().getSerializableExtra("VIDEO_ITEM");

        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(video.getPath());
        // The resume position is keyed by the file path, and the seek is issued before start so
        // playback begins from that point.
        videoView.seekTo(PreferenceHelper.getIntPreference(this, video.getPath()));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored on every pause, including when the user leaves for another app, not only when the
        // screen closes.
        video.setResumePosition(videoView.getCurrentPosition());
        PreferenceHelper.saveVideoState(this, video);
    }
}
