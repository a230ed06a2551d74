/*
 * Checks the start screen: if storage is already granted the buttons are enabled and nothing is
 * asked. If it is missing, a request is made and only a granted result enables the buttons. The
 * third button starts a store page view in a new task while the start screen stays open.
 */
package com.galvetia.videoplayer.digital.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;

import com.galvetia.videoplayer.digital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2: the start screen's storage gate and the Developer button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The single permission the start screen gates its buttons on.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static void assertButtons(MainActivity activity, boolean enabled) {
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3}) {
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void grantedStorageEnablesTheButtonsWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertButtons(activity, true);
        // A null last request means the screen never asked.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingStorageIsAskedForAndOnlyAGrantEnablesTheButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        assertButtons(activity, false);

        // Replies are delivered by hand with the request's own code: a denial keeps all three
        // buttons disabled, and the later grant enables them.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertButtons(activity, false);

        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertButtons(activity, true);
    }

    @Test
    public void developerButtonOpensTheStorePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((Button) activity.findViewById(R.id.btn3)).performClick();

        // The intent is read from the application, where a start with FLAG_ACTIVITY_NEW_TASK is
        // recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must equal this exact store page URI.
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening the page must not close the start screen.
        assertFalse(activity.isFinishing());
    }
}
