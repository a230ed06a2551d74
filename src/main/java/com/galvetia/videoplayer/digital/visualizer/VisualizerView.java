/*
 * Keeps the latest waveform and a list of renderers. updateWaveform stores the bytes and
 * invalidates the view. onDraw then hands the same bytes and a rectangle covering the whole view
 * to each renderer, in the order they were added. attachPlayer resets the waveform and the
 * renderers, so renderers must be added after attaching.
 */
package com.galvetia.videoplayer.digital.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.galvetia.videoplayer.digital.visualizer.renderers.VisualizerRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the last waveform captured from the attached player, drawn by each added renderer.
 */
public class VisualizerView extends View {
    private final List<VisualizerRenderer> renderers = new ArrayList<VisualizerRenderer>();
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Rect rect = new Rect();
    private MediaPlayer player;
    private byte[] waveform;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the view to the player whose output is captured. The previous track's waveform and
     * renderers are dropped: the player screen attaches and adds its renderer again on every track.
     */
    public void attachPlayer(MediaPlayer player) {
        this.player = player;
        waveform = null;
        renderers.clear();
        invalidate();
    }

    public void addRenderer(VisualizerRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Takes 8-bit unsigned samples, as the Visualizer delivers them, and redraws.
     */
    public void updateWaveform(byte[] bytes) {
        // The array is kept by reference, not copied, so later changes to it show up in the next
        // draw.
        waveform = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a player is attached and a first capture has arrived.
        if (player == null || waveform == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (VisualizerRenderer renderer : renderers) {
            renderer.render(canvas, waveform, rect);
        }
    }
}
