/*
 * Robolectric shadow of Visualizer that answers its two static range queries with fixed values,
 * for tests that set up a player with a visualizer.
 */
package com.galvetia.videoplayer.digital;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** The phone's answers to the Visualizer's static natives, which Robolectric leaves unanswered. */
@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Smallest and largest capture size, in that order.
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        // A fixed maximum capture rate returned to every caller.
        return 20000;
    }
}
