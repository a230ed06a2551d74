/*
 * Plays one folder's tracks with a MediaPlayer, a seek bar, elapsed and total time labels,
 * play/pause and next/previous controls, and a waveform visualizer, alongside a banner ad and an
 * interstitial ad. The track list and start index arrive as FOLDER_ITEMS and ITEM_POSITION.
 * Automatic playback depends on RECORD_AUDIO: setupVisualizer builds a Visualizer on the player's
 * audio session only when that permission is held. Only then does VisualizerStartTask, or the
 * delayed runnable in playTrack, attach the view, click play and install the completion listener
 * that moves through the list. ProgressUpdater re-posts itself on the shared handler to refresh
 * the seek bar and elapsed time, and onDestroy clears that handler and releases the player, the
 * visualizer and the static views.
 */
package com.galvetia.videoplayer.digital.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.util.MediaUtils;
import com.galvetia.videoplayer.digital.view_controllers.MarqueeToolbar;
import com.galvetia.videoplayer.digital.visualizer.VisualizerView;
import com.galvetia.videoplayer.digital.visualizer.renderers.VisualizerRenderer;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayerActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    MediaItem currentItem;
    /**
     * Index into playlist. Next and previous wrap it around the list ends, and the completion
     * listeners compare it with playlist.size() to detect the last track.
     */
    int currentIndex;
    MediaPlayer mediaPlayer;
    ArrayList<MediaItem> playlist = new ArrayList<MediaItem>();
    MarqueeToolbar toolbar;
    SeekBar seekBar;
    static LinearLayout playerLayout;
    ImageView playButton;
    ImageView pauseButton;
    TextView startTimeText;
    TextView totalTimeText;
    ImageView forwardButton;
    ImageView rewindButton;
    /**
     * A single handler carries the progress loop, playTrack's delayed start and the start that
     * follows a permission grant, so onDestroy can drop all of them with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * Last position read from the player, in milliseconds, and also used as the seek bar's
     * progress.
     */
    public double currentPosition = 0.0d;
    private Runnable progressUpdater = new ProgressUpdater();

    static VisualizerView visualizerView;
    /**
     * Static and shared. releaseVisualizer sets it to null, which is why every user checks it for
     * null first.
     */
    public static Visualizer visualizer;

    /**
     * When RECORD_AUDIO is missing it returns false before touching the Visualizer. On API 23+
     * that same check fires a permission request whose answer comes back with code 100. Callers
     * only start playback when it returns true.
     */
    private boolean setupVisualizer() {

        if (!checkRecordPermission()) {
            return false;
        }

        visualizerView = (VisualizerView) findViewById(R.id.mVisualizerView);

        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // The Visualizer is kept disabled while its capture size is set, because setCaptureSize
        // may only be called while it is not enabled. PlayClickListener turns capture on later.
        visualizer.setEnabled(false);
        // getCaptureSizeRange returns the minimum and maximum sizes, and index 1 picks the
        // largest.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                         int samplingRate) {
            }

            @Override
            public void onWaveFormDataCapture(Visualizer visualizer,
                                              byte[] bytes, int samplingRate) {
                visualizerView.updateWaveform(bytes);
            }
        };

        // The capture rate is half the maximum, in millihertz. Waveform capture is on and FFT
        // capture is off, so only onWaveFormDataCapture receives data, and it passes the bytes to
        // the view.
        visualizer.setDataCaptureListener(captureListener,
                Visualizer.getMaxCaptureRate() / 2, true, false);
        return true;
    }

    private void setupVisualizerPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        visualizerView.addRenderer(new VisualizerRenderer(paint, true));
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The index must be valid for playlist, or get throws. The player is reset and prepared
     * asynchronously, and on any caught exception the stack trace is printed while the seek bar,
     * buttons and visualizer are still set up. When setupVisualizer succeeds, a runnable starts
     * playback 1000 ms later by timer, not from a prepared callback. Without RECORD_AUDIO the
     * track is prepared but never started.
     */
    public void playTrack(int index) {
        currentItem = playlist.get(index);
        this.toolbar.setTitle(currentItem.getTitle());
        totalTimeText.setText(MediaUtils
                .formatDuration(currentItem.getDuration()));
        try {
            // reset returns the player to the idle state, the only state in which setDataSource
            // may be called again for a new track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentItem.getPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.seekTo(100);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        seekBar.setEnabled(true);
        // The maximum is the item's stored duration, while progress comes from the player's
        // position in milliseconds, so both must be in the same unit for the bar to reach its end.
        seekBar.setMax(currentItem.getDuration());
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        // The old Visualizer is released before a new one is created on the player's audio
        // session, so at most one exists at a time.
        releaseVisualizer();
        if (setupVisualizer()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    visualizerView.attachPlayer(mediaPlayer);
                    setupVisualizerPaint();

                    // The click goes through PlayClickListener, which starts the player, enables
                    // capture and restarts the progress loop.
                    playButton.performClick();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // Ignore completion callbacks that arrive before the end of the track
                            if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() - 5) return;

                            // Stop after the last track, otherwise move on to the next one
                            if (currentIndex + 1 == playlist.size()) {
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.INVISIBLE);
                                if (visualizer != null) {
                                    visualizer.setEnabled(false);
                                }
                            } else {
                                forwardButton.performClick();
                            }
                        }
                    });
                }
            }, 1000);
        }

        currentPosition = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) currentPosition);
        // Removing before posting keeps a single ProgressUpdater queued. Posting without removing
        // would run a second loop and double the update rate.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    public void setupBannerAd() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
        // On close a new banner is requested. A failed load leaves the banner GONE, so it takes no
        // layout space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    public void setupToolbar() {
        toolbar = (MarqueeToolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true. Otherwise a
     * missing permission triggers a request with code 100, the code that
     * onRequestPermissionsResult handles.
     */
    public boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
               return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Setting the static field to null makes a second call do nothing and lets every null check
     * elsewhere see that no Visualizer exists.
     */
    public void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When interstitialAd.isLoaded() is true, show() is called and the player is not stopped
        // here. Otherwise the screen finishes at once, and the player is stopped and released if it
        // is playing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();

            // Only a player that is currently playing is stopped and released here. A paused
            // player is left for onDestroy to release.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Replaces AdClosedListener. From now on, onAdClosed() finishes the screen and stops the
        // player instead of loading another interstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (visualizer != null) {
                        visualizer.setEnabled(false);
                    }
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayercontrols);

        setupToolbar();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        loadInterstitial();
        // AdClosedListener loads a new interstitial after every close until onBackPressed swaps in
        // the finishing listener.
        interstitialAd.setAdListener(new AdClosedListener());

        setupBannerAd();

        playButton = (ImageView) findViewById(R.id.playy);
        pauseButton = (ImageView) findViewById(R.id.pausee);
        startTimeText = (TextView) findViewById(R.id.starttime);
        totalTimeText = (TextView) findViewById(R.id.final_timing);
        seekBar = (SeekBar) findViewById(R.id.music_seek);
        forwardButton = (ImageView) findViewById(R.id.forward_btn);
        rewindButton = (ImageView) findViewById(R.id.rewind_btn);
        playerLayout = (LinearLayout) findViewById(R.id.linearLayoutPlayer);

        seekBar.setEnabled(false);
        pauseButton.setVisibility(View.INVISIBLE);

        playButton.setVisibility(View.VISIBLE);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.seekTo(100);

        // getSerializableExtra returns null when FOLDER_ITEMS is absent, and the next line's get
        // then throws, so this screen needs the list screen's extras.
        playlist = (ArrayList<MediaItem>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // Falls back to 0 when ITEM_POSITION is missing. The value must be a valid index into the
        // list.
        currentIndex = getIntent().getIntExtra("ITEM_POSITION", 0);
        currentItem = playlist.get(currentIndex);

        totalTimeText.setText(MediaUtils
                .formatDuration(currentItem.getDuration()));

        playButton.setOnClickListener(new PlayClickListener());

        pauseButton.setOnClickListener(new PauseClickListener());

        forwardButton.setOnClickListener(new NextClickListener());

        rewindButton.setOnClickListener(new PreviousClickListener());

        seekBar.setOnSeekBarChangeListener(new SeekListener());

        try {
            mediaPlayer.setDataSource(currentItem.getPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.seekTo(100);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Same gate as in playTrack: without RECORD_AUDIO, the first track is prepared but not
        // started automatically. With it, the track starts once its preparation ends.
        if (setupVisualizer()) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The listener removes itself so that later prepares started by playTrack do
                    // not run VisualizerStartTask again. playTrack uses its own delayed start
                    // instead.
                    mp.setOnPreparedListener(null);
                    new VisualizerStartTask().run();
                }
            });
        }
    }

    /**
     * Whatever way the screen goes, pending track starts and time updates are dropped, and the
     * player, the Visualizer and the static views are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseVisualizer();
        visualizerView = null;
        playerLayout = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100, the RECORD_AUDIO request from checkRecordPermission, is handled. A denial
        // closes the screen.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (setupVisualizer()) {
                        // A grant starts playback through VisualizerStartTask, which onCreate
                        // never queued because setupVisualizer returned false at that point.
                        handler.postDelayed(new VisualizerStartTask(), 5);
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current track's title on resume, since next and previous change
        // currentItem while the screen is up.
        toolbar.setTitle(currentItem.getTitle());
    }

    /**
     * Starts playback once a Visualizer exists: it attaches the static view to the player, adds a
     * renderer with the pink paint, clicks play and installs the completion listener.
     * visualizerView must already be set, which setupVisualizer does before this task is queued.
     */
    class VisualizerStartTask implements Runnable {
        @Override
        public void run() {

            visualizerView.attachPlayer(mediaPlayer);
            setupVisualizerPaint();

            playButton.performClick();

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        }

        /**
         * For a 180000 ms track, a callback at position 179996 passes the check (179996 is at
         * least 179995), while one at 179000 is ignored. With 3 tracks and currentIndex 2, 2 + 1
         * == 3 stops playback; at index 0 or 1 the forward button advances.
         */
        class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {

                // Ignore completion callbacks that arrive before the end of the track
                if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() - 5) return;

                // Stop after the last track, otherwise move on to the next one
                if (currentIndex + 1 == playlist.size()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    if (visualizer != null) {
                        visualizer.setEnabled(false);
                    }
                } else {
                    forwardButton.performClick();
                }
            }
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Only user drags seek the player. Calls to setProgress from ProgressUpdater arrive with
         * fromUser false, so they never feed back into a seek.
         */
        int lastProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress,
                                      boolean fromUser) {
            if (mediaPlayer != null && fromUser) {
                lastProgress = progress;
                mediaPlayer.seekTo(lastProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
        }
    }

    class AdClosedListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Example: position 3725000 ms gives hours 1, then 3725000 % 3600000 = 125000 gives minutes 2,
     * and 125000 % 60000 = 5000 gives seconds 5, so the label reads 01:02:05. At 125000 ms it
     * reads 02:05. The re-post sits inside the try, so any exception, such as one from a released
     * or null player, ends the loop.
     */
    class ProgressUpdater implements Runnable {

        @Override
        @SuppressLint("NewApi")
        public void run() {
            String hourFormat = "%02d:%02d:%02d";
            String minuteFormat = "%02d:%02d";
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);

                int hours = (int) (currentPosition / (1000 * 60 * 60));
                int minutes = (int) ((currentPosition %
                        (1000 * 60 * 60)) / (1000 * 60));
                int seconds = (int) (((currentPosition %
                        (1000 * 60 * 60)) % (1000 * 60)) / 1000);

                startTimeText.setText((hours > 0
                        ? String.format(hourFormat, hours, minutes, seconds)
                        : String.format(minuteFormat, minutes, seconds)));

                handler.postDelayed(this, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Wraps from the first track to the last: with 4 tracks, index 0 becomes 3.
            currentIndex = currentIndex == 0
                    ? playlist.size() - 1
                    : currentIndex - 1;
            playTrack(currentIndex);
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Wraps from the last track to the first: with 4 tracks, index 3 becomes 0. This
            // differs from the completion listeners, which stop after the last track.
            currentIndex = currentIndex + 1 == playlist.size()
                    ? 0
                    : currentIndex + 1;
            playTrack(currentIndex);
        }
    }

    class PauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pausing turns off waveform capture, and PlayClickListener turns it back on.
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
        }
    }

    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            seekBar.setEnabled(true);
            // The maximum is reset on every play because next, previous and playTrack may have
            // changed currentItem.
            seekBar.setMax(currentItem.getDuration());
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            mediaPlayer.start();

            if (visualizer != null) {
                visualizer.setEnabled(true);
            }

            currentPosition = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) currentPosition);
            // The progress loop is restarted here as in playTrack, so only one updater is ever
            // queued.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100);
        }
    }
}
