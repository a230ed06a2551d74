/*
 * Robolectric tests for the video list, the player and the long-press file menu, each run on a
 * fresh fake phone that phone() sets up with two videos in Movies, the first with a red frame.
 * openVideos() reaches the list through the folder-screen helpers of FolderListActivityTest, and
 * the small helpers read a row's text or picture colour or open its popup menu. The menu test
 * depends on its order: properties, then rename, then delete.
 */
package com.galvetia.videoplayer.digital.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvetia.videoplayer.digital.PhoneMedia;
import com.galvetia.videoplayer.digital.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Jobs 7, 8 and 9: the video list, playback with resume, and the file menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    private String clip;
    private String other;

    @Before
    public void phone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneMedia.install();
        // The assertions treat 65000 as a duration in milliseconds and 1572864 as a size in bytes.
        clip = PhoneMedia.add(false, "Movies", "clip.mp4", "clip", 65000, 1572864);
        other = PhoneMedia.add(false, "Movies", "other.mp4", "other", 3725000, 0);
        // A solid red 4x4 bitmap, so any one pixel of a row's icon shows whether this frame was
        // loaded.
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Robolectric's retriever answers getFrameAtTime() with the frame at time 1
        ShadowMediaMetadataRetriever.addFrame(clip, 1, frame);
    }

    private static ListView openVideos() {
        Intent intent = FolderListActivityTest.tap(FolderListActivityTest.openFolders(R.id.btn1), 0);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        // onPostExecute is still posted to the main looper; idling it delivers the pictures to the
        // rows.
        ShadowLooper.idleMainLooper();
        return FolderListActivityTest.contentOf(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconColor(View row) {
        // Pixel (1, 1) lies inside the 4x4 frame.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static ListPopupWindow longPress(ListView list, int position) {
        View row = list.getChildAt(position);
        // Calls the listener directly, with the position also passed as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // The menu must be anchored to the pressed row.
        assertSame(row, menu.getAnchorView());
        return menu;
    }

    @Test
    public void videoListShowsTitleSizeDurationAndPicture() {
        ListView list = openVideos();
        View first = list.getChildAt(0);
        assertEquals("clip", text(first, R.id.txtTitle));
        // 1572864 / 1048576 = 1.5, shown in MB.
        assertEquals(" Size: 1.5 MB", text(first, R.id.txtSize));
        // 65000 ms is 65 s, so 01:05 with no hour part.
        assertEquals("01:05", text(first, R.id.txtduration));
        assertEquals(Color.RED, iconColor(first));

        View second = list.getChildAt(1);
        assertEquals(" Size: 0", text(second, R.id.txtSize));
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, so the hour part appears.
        assertEquals("01:02:05", text(second, R.id.txtduration));
        // No frame was added for this file, so it must not show red but the fallback image of this
        // colour.
        assertEquals(Color.rgb(0x1B, 0x7F, 0x79), iconColor(second));
    }

    @Test
    public void aVideoPlaysFullScreenAndResumesWhereItWasLeft() {
        ListView list = openVideos();
        Intent intent = FolderListActivityTest.tap(list, 0);

        ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        assertTrue((first.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The VideoView is the only thing placed in the content view.
        VideoView video = (VideoView) ((ViewGroup) first.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(clip, shadowOf(video).getVideoPath());
        // START means start() was called on setup, and playback begins at 0.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(0, video.getCurrentPosition());
        video.seekTo(42000);
        // A full teardown, so the 42000 ms position has to be kept outside the destroyed activity.
        first.pause().stop().destroy();

        // A new activity from the same intent must seek back to the kept position.
        VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        video = (VideoView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(42000, video.getCurrentPosition());
    }

    @Test
    public void fileMenuShowsPropertiesRenamesAndDeletes() {
        ListView list = openVideos();

        // Item 0 is the properties dialog; it runs before the rename, while clip.mp4 still exists.
        longPress(list, 0).performItemClick(0);
        String properties = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Name: clip.mp4\nPath: " + clip + "\nSize: 1.5 MB\nDuration: 01:05", properties);

        longPress(list, 0).performItemClick(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is an EditText filled with the full file name, extension
        // included.
        EditText input = (EditText) shadowOf(rename).getView();
        assertEquals("clip.mp4", input.getText().toString());
        input.setText("holiday.mp4");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File renamed = new File(new File(clip).getParentFile(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(new File(clip).exists());
        assertFalse(rename.isShowing());
        // The row is rebuilt from the adapter, since the shown children are not laid out again;
        // the title drops the extension.
        assertEquals("holiday", text(list.getAdapter().getView(0, null, list), R.id.txtTitle));

        // Row 1 is other.mp4; item 2 deletes it and removes it from the adapter.
        longPress(list, 1).performItemClick(2);
        assertFalse(new File(other).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(renamed.getPath(), ((com.galvetia.videoplayer.digital.model.MediaItem) list.getAdapter().getItem(0)).getPath());
    }
}
