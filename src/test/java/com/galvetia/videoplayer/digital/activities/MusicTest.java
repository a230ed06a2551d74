/*
 * Drives the real screens end to end: the Audio button, the first folder row, MusicListActivity,
 * then MusicPlayerActivity for a tapped song. Each song exists as a PhoneMedia row and file, as
 * ShadowMediaPlayer media info and, for some, as metadata. AsyncTasks run inline and the main
 * looper's clock moves only through idle, so every timing check is a fixed number of milliseconds.
 * The player is inspected through its mediaPlayer field and its static visualizer and
 * visualizerView.
 */
package com.galvetia.videoplayer.digital.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.galvetia.videoplayer.digital.PhoneMedia;
import com.galvetia.videoplayer.digital.PhoneVisualizer;
import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 6: the song list and the music player, reached from the Audio button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneVisualizer.class)
public class MusicTest {
    /**
     * Song paths in the order they were added, which is also their row order in the song list.
     */
    private final List<String> songs = new ArrayList<>();
    /**
     * Kept so a test can push the player screen through pause, stop and destroy itself.
     */
    private ActivityController<MusicPlayerActivity> playerScreen;

    @Before
    public void phone() throws Exception {
        // RECORD_AUDIO is granted up front; the last test denies it to see the player ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // AsyncTasks then run on the calling thread as soon as they are executed, so background
        // loads finish before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneMedia.install();
        // Durations in milliseconds: 3725000 is 1 h 2 min 5 s, shown as 01:02:05; 3000 and 4000
        // show as 00:03 and 00:04.
        int[] durations = {3725000, 3000, 4000};
        for (int i = 0; i < 3; i++) {
            String path = PhoneMedia.add(true, "Music", "s" + i + ".mp3", "Song " + i, durations[i], 10);
            // The second MediaInfo value is the preparation delay, 0 here, so each song is
            // prepared at once unless a test overrides it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            songs.add(path);
        }
        // Song 0 has only an artist, song 1 has no metadata, and song 2 has artist and album both
        // "Same".
        ShadowMediaMetadataRetriever.addMetadata(songs.get(0), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(songs.get(2), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Same");
        ShadowMediaMetadataRetriever.addMetadata(songs.get(2), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Same");
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MusicListActivity openSongs() {
        // btn2 opens the song folders, and row 0 is Music, the only folder with songs here.
        Intent intent = FolderListActivityTest.tap(FolderListActivityTest.openFolders(R.id.btn2), 0);
        return Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
    }

    private MusicPlayerActivity openPlayer(int position) {
        // Taps the given row of the song list, then builds the player from the intent that tap
        // started.
        Intent intent = FolderListActivityTest.tap((ListView) openSongs().findViewById(R.id.phone_music_list_1), position);
        playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        // Lets the player's posted start-up work run before the test looks at it.
        idle(10);
        return playerScreen.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The toolbar's title TextView and its navigation ImageButton are direct children, so the
     * first child of the wanted type is returned, or null if there is none.
     */
    private static <T extends View> T child(Toolbar toolbar, Class<T> type) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (type.isInstance(toolbar.getChildAt(i))) {
                return type.cast(toolbar.getChildAt(i));
            }
        }
        return null;
    }

    private void assertPlaying(MusicPlayerActivity player, int song) {
        assertTrue(player.mediaPlayer.isPlaying());
        // The data source proves which song is loaded, not just that something plays.
        assertEquals(DataSource.toDataSource(songs.get(song)), shadowOf(player.mediaPlayer).getDataSource());
    }

    @Test
    public void songListShowsTheFolderItsSongsAndOpensThePlayer() {
        // song 1 was deleted after the phone listed it
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(songs.get(1)), new IllegalArgumentException());
        MusicListActivity activity = openSongs();
        assertEquals("Music", ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());

        ListView list = (ListView) activity.findViewById(R.id.phone_music_list_1);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        View third = list.getAdapter().getView(2, null, list);
        // Runs the row updates that were posted while the three rows were built.
        idle(0);
        assertEquals("Song 0", text(first, R.id.txtTitle));
        assertEquals("01:02:05", text(first, R.id.txtduration));
        // Artist with no album shows "Artist | Unknown", no metadata shows just "Unknown", and an
        // equal artist and album collapse into one "Same".
        assertEquals("Artist | Unknown", text(first, R.id.txt_music_info));
        assertEquals("Unknown", text(second, R.id.txt_music_info));
        assertEquals("Same", text(third, R.id.txt_music_info));
        Bitmap icon = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.imgIcon)).getDrawable()).getBitmap();
        // The row icon's pixel at (1, 1) must be exactly this colour.
        assertEquals(Color.rgb(0x6A, 0x4C, 0x93), icon.getPixel(1, 1));

        Intent intent = FolderListActivityTest.tap(list, 2);
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // ITEM_POSITION carries the tapped row index, 2 here.
        assertEquals(2, intent.getIntExtra("ITEM_POSITION", -1));

        // The toolbar's navigation button must finish the song list.
        child((Toolbar) activity.findViewById(R.id.my_toolbar), ImageButton.class).performClick();
        assertTrue(activity.isFinishing());

        // an empty list, or none at all, closes the screen
        for (Intent empty : new Intent[]{new Intent().putExtra("FOLDER_ITEMS", new ArrayList<MediaItem>()), new Intent()}) {
            // An empty list and a missing extra must both leave the screen finishing right after
            // setup.
            assertTrue(Robolectric.buildActivity(MusicListActivity.class, empty).setup().get().isFinishing());
        }
    }

    @Test
    public void playerPlaysTheTappedSongThenTheNextAndStopsAfterTheLast() {
        // the phone takes 50 ms to prepare the song: it starts once ready
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.get(1)), new ShadowMediaPlayer.MediaInfo(3000, 50));
        MusicPlayerActivity player = openPlayer(1);
        idle(50);
        assertPlaying(player, 1);
        // final_timing shows song 1's 3000 ms duration as 00:03.
        assertEquals("00:03", text(player.getWindow().getDecorView(), R.id.final_timing));
        assertTrue(shown(player, R.id.pausee));

        // 3100 ms takes song 1 past its 3000 ms end, and another 1000 ms covers the wait before
        // the following song is started.
        idle(3100 + 1000);
        assertPlaying(player, 2);

        // Song 2 is the last one at 4000 ms; after it ends nothing further plays, and play
        // replaces pause on screen.
        idle(4100);
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(shown(player, R.id.playy));
        assertFalse(shown(player, R.id.pausee));
    }

    @Test
    public void earlyCompletionIsIgnored() {
        MusicPlayerActivity player = openPlayer(1);
        idle(1000);
        // A completion reported 1000 ms into a 3000 ms song must be ignored: 1100 ms later, longer
        // than the wait before a next song, song 1 is still loaded.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        idle(1100);
        assertEquals(DataSource.toDataSource(songs.get(1)), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(shown(player, R.id.pausee));
    }

    @Test
    public void playPauseSeekAndTimesWork() {
        MusicPlayerActivity player = openPlayer(0);
        // pausee and playy are the pause and play buttons, and exactly one of them is shown at a
        // time.
        player.findViewById(R.id.pausee).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(shown(player, R.id.playy));
        player.findViewById(R.id.playy).performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        idle(2000);
        // 2000 ms of playback shows as 00:02 elapsed.
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.starttime));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.music_seek);
        // A user seek to 125000 ms plus 200 ms of playback gives 125200 ms, shown as 02:05.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 125000, true);
        idle(200);
        assertEquals(125200, player.mediaPlayer.getCurrentPosition());
        assertEquals("02:05", text(player.getWindow().getDecorView(), R.id.starttime));
        // 3723500 ms plus 200 ms is 1 h 2 min 3.7 s, shown as 01:02:03, while the total stays
        // 01:02:05.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3723500, true);
        idle(200);
        assertEquals("01:02:03", text(player.getWindow().getDecorView(), R.id.starttime));
        assertEquals("01:02:05", text(player.getWindow().getDecorView(), R.id.final_timing));
    }

    @Test
    public void nextAndPreviousWrapAroundWithOneElapsedTimeLoop() {
        // Starting on song 2, the last one, makes the first Next wrap around to song 0.
        MusicPlayerActivity player = openPlayer(2);
        // the host moves its clock a whole frame for each text change, unlike the phone
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // An array, so the anonymous watcher can change the count.
        int[] sets = {0};
        ((TextView) player.findViewById(R.id.starttime)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                sets[0]++;
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // five Next, then two Previous, in one screen: each plays the song that follows or precedes;
        // the elapsed time is set every 100 ms by one loop, however often the track changed
        int[] expected = {0, 1, 2, 0, 1, 0, 2};
        for (int i = 0; i < expected.length; i++) {
            player.findViewById(i < 5 ? R.id.forward_btn : R.id.rewind_btn).performClick();
            // 1100 ms passes the wait before the chosen song starts.
            idle(1100);
            assertPlaying(player, expected[i]);
            sets[0] = 0;
            idle(1000);
            // One loop ticking every 100 ms sets the text about 10 times a second, and 9 to 11
            // allows for a tick on either edge; a second loop left running would roughly double
            // the count.
            assertTrue("set " + sets[0] + " times in 1 s", sets[0] >= 9 && sets[0] <= 11);
        }
    }

    @Test
    public void visualizerDrawsTheCapturedWaveform() {
        MusicPlayerActivity player = openPlayer(0);
        View view = player.findViewById(R.id.mVisualizerView);
        // Same formula as the renderer for sample 128: with a height of 255 this gives 255 - 128 =
        // 127.
        int middle = (int) (view.getHeight() - view.getHeight() * 128 / 255f);
        // the line lies where the samples say: 255 on the top edge, 128 in the middle
        assertTrue(Color.alpha(waveformPixel(player, view, (byte) 255, 0)) > 0x80);
        // With every sample at 255 the line lies on the top row, so the middle row stays fully
        // transparent.
        assertEquals(0, waveformPixel(player, view, (byte) 255, middle));
        assertTrue(Color.alpha(waveformPixel(player, view, (byte) 128, middle)) > 0x80);
        // With every sample at 128 the line lies in the middle, so the top row stays fully
        // transparent.
        assertEquals(0, waveformPixel(player, view, (byte) 128, 0));
    }

    private static int waveformPixel(MusicPlayerActivity player, View view, byte sample, int y) {
        // Every capture is filled with one sample value, so all points share one y and form a flat
        // line across the view.
        shadowOf(MusicPlayerActivity.visualizer).setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                java.util.Arrays.fill(waveform, sample);
                return 0;
            }
        });
        // Delivers one waveform to the capture listener that the player registered on the
        // visualizer.
        shadowOf(MusicPlayerActivity.visualizer).triggerDataCapture();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pixel is read from the middle column, which the flat line crosses.
        return bitmap.getPixel(view.getWidth() / 2, y);
    }

    @Test
    public void titleScrollsAndBackStopsThePlayer() {
        MusicPlayerActivity player = openPlayer(0);
        Toolbar toolbar = (Toolbar) player.findViewById(R.id.my_toolbar);
        TextView title = child(toolbar, TextView.class);
        assertEquals("Song 0", title.getText().toString());
        // A marquee TextView only scrolls while it is selected, hence both checks.
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
        assertTrue(title.isSelected());

        android.media.MediaPlayer mediaPlayer = player.mediaPlayer;
        // Back must finish the screen and release the player, which leaves it in state END.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

        // paused, or with the next song about to start: the closed screen releases all it holds
        for (int button : new int[]{R.id.pausee, R.id.forward_btn}) {
            player = openPlayer(0);
            player.findViewById(button).performClick();
            mediaPlayer = player.mediaPlayer;
            player.onBackPressed();
            // The rest of the lifecycle runs, and 2000 ms of idling lets any pending start of the
            // next song fire; that must not bring back the player or the static visualizer fields.
            playerScreen.pause().stop().destroy();
            idle(2000);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
            assertNull(MusicPlayerActivity.visualizer);
            assertNull(MusicPlayerActivity.visualizerView);
        }
    }

    @Test
    public void recordAudioIsAskedForAGrantPlaysAndADenialCloses() {
        String[] record = {Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(record);
        MusicPlayerActivity player = openPlayer(0);
        // When RECORD_AUDIO is missing, the player asks with request code 100 and does not play
        // until a reply arrives.
        assertEquals(100, shadowOf(player).getLastRequestedPermission().requestCode);
        assertFalse(player.mediaPlayer.isPlaying());
        // The grant is recorded before the reply is delivered, so the player's own check sees it
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(record);
        player.onRequestPermissionsResult(100, record, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(10);
        assertPlaying(player, 0);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(record);
        player = openPlayer(0);
        player.onRequestPermissionsResult(100, record, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied reply finishes the player screen.
        assertTrue(player.isFinishing());
    }
}
