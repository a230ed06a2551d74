/*
 * Prepares a phone with three Music songs, one Podcasts song, one Camera video and two Movies
 * videos. It then opens the folder list through the start screen's buttons and checks each row's
 * label and count. openFolders, contentOf and tap are static so MusicTest can reuse them to reach
 * the song list.
 */
package com.galvetia.videoplayer.digital.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.videoplayer.digital.PhoneMedia;
import com.galvetia.videoplayer.digital.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: the Audio and Video buttons open the folder list of the phone's media. */
@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    @Before
    public void phone() throws Exception {
        // With storage already granted, the start screen enables its buttons without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhoneMedia.install();
        PhoneMedia.add(true, "Music", "a.mp3", "A", 1000, 10);
        PhoneMedia.add(true, "Podcasts", "p.mp3", "P", 1000, 10);
        // Music is added again after Podcasts; grouping by parent path still gives a single Music
        // row of three, listed first because Music was seen first.
        PhoneMedia.add(true, "Music", "b.mp3", "B", 1000, 10);
        PhoneMedia.add(true, "Music", "c.mp3", "C", 1000, 10);
        PhoneMedia.add(false, "Camera", "v.mp4", "V", 1000, 10);
        PhoneMedia.add(false, "Movies", "m1.mp4", "M1", 1000, 10);
        PhoneMedia.add(false, "Movies", "m2.mp4", "M2", 1000, 10);
    }

    /** Taps the start screen's button and returns the folder list that it opens. */
    static ListView openFolders(int button) {
        // Asserts that the button starts FolderListActivity, then builds it from that same intent
        // so the MEDIA_TYPE extra carries over.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderListActivity.class.getName(), intent.getComponent().getClassName());
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class, intent).setup().get();
        return contentOf(folders);
    }

    /** The list that a screen shows as its whole content. */
    static ListView contentOf(android.app.Activity activity) {
        // setContentView puts the ListView as the only child of the content frame.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps a row of a list and returns the screen that the tap starts. */
    static Intent tap(ListView list, int position) {
        // The row position is also passed as the id, since these lists take their ids from
        // positions.
        list.performItemClick(list.getChildAt(position), position, position);
        // The list's context is the activity that owns it, and the tap's started intent is read
        // from that activity.
        return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
    }

    static String row(ListView list, int position) {
        // A fresh row view is built from the adapter, so the check does not depend on how the list
        // was laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.folder_name)).getText() + ": "
                + ((TextView) row.findViewById(R.id.no_of_videos)).getText();
    }

    @Test
    public void audioButtonListsSongFolders() {
        // btn2 is the button that opens song folders.
        ListView list = openFolders(R.id.btn2);

        assertEquals(2, list.getAdapter().getCount());
        // The count label pluralises: three files give "3 songs", one gives "1 song".
        assertEquals("Music: 3 songs", row(list, 0));
        assertEquals("Podcasts: 1 song", row(list, 1));
    }

    @Test
    public void videoButtonListsVideoFolders() {
        ListView list = openFolders(R.id.btn1);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Camera: 1 video", row(list, 0));
        assertEquals("Movies: 2 videos", row(list, 1));
    }
}
