/*
 * Reads and writes integer values in the app's default shared preferences, keyed by a
 * caller-supplied name; a video's resume position is stored under its file path, so passing that
 * path to getIntPreference reads it back.
 */
package com.galvetia.videoplayer.digital.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galvetia.videoplayer.digital.model.MediaItem;

public class PreferenceHelper {

    /**
     * Returns 0 when nothing has been saved under the name, so an unseen video starts from the
     * beginning.
     */
    public static int getIntPreference(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, 0);
    }

    public static void saveVideoState(Context context, MediaItem video) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(video.getPath(), video.getResumePosition()).commit();
    }
}
