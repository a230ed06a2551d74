/*
 * Turns samples into points and then draws either the points or line segments joining them.
 * Nothing here keeps state between calls beyond the paint and the mode.
 */
package com.galvetia.videoplayer.digital.visualizer.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a waveform across a rectangle with the given paint: one point per sample, sample 128
 * (silence) on the middle line. With connected set the points are joined into one line, otherwise
 * each sample is drawn as a dot.
 */
public class VisualizerRenderer {
    private final Paint paint;
    private final boolean connected;

    public VisualizerRenderer(Paint paint, boolean connected) {
        this.paint = paint;
        this.connected = connected;
    }

    public void render(Canvas canvas, byte[] waveform, Rect rect) {
        // Fewer than two samples are skipped: the x step divides by length - 1 and a line needs
        // two ends.
        if (waveform.length < 2) {
            return;
        }
        float[] points = new float[waveform.length * 2];
        for (int i = 0; i < waveform.length; i++) {
            // x spreads the samples evenly from the left edge to the right: with 5 samples across
            // a width of 400 starting at 0, sample 2 lands at 200 and sample 4 at 400.
            points[i * 2] = rect.left + rect.width() * i / (float) (waveform.length - 1);
            // unsigned sample: 0 is the bottom edge, 255 the top
            points[i * 2 + 1] = rect.bottom - rect.height() * (waveform[i] & 0xFF) / 255f;
        }
        if (!connected) {
            canvas.drawPoints(points, paint);
            return;
        }
        // Each segment takes four floats, x0 y0 x1 y1, and copying four floats from point i gives
        // points i and i+1; 3 samples make 2 segments, or 8 floats.
        float[] lines = new float[(waveform.length - 1) * 4];
        for (int i = 0; i < waveform.length - 1; i++) {
            System.arraycopy(points, i * 2, lines, i * 4, 4);
        }
        canvas.drawLines(lines, paint);
    }
}
