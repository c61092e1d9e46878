// Stand-in for WaveformSeekBar (its sampling is native): bars of a sound file's amplitude, filled up to the progress.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Touches do not move the progress in this stub, unlike the library's seek bar, which follows a
 * drag and reports it to a listener.
 */
public class WaveformSeekBar extends View {

    /** Number of amplitude buckets taken from a file. */
    private static final int BUCKETS = 200;
    private static final float MAX_PROGRESS = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private float[] samples = new float[0];
    private float progress;

    /**
     * Layout attributes are ignored here; colours, bar width and gap are fixed in onDraw, where
     * the library reads them from attributes.
     */
    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSampleFrom(File file) {
        sample(file.getPath(), false);
    }

    /** A local path or an http(s) URL. */
    public void setSampleFrom(String path) {
        sample(path, path.startsWith("http://") || path.startsWith("https://"));
    }

    /** Progress from 0 to 100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /** Reads the sound off the main thread (a URL is fetched to a cache file first); the bars show once read. */
    private void sample(String path, boolean remote) {
        new Thread(() -> {
            File file = new File(path);
            try {
                if (remote) {
                    file = File.createTempFile("waveform", null, getContext().getCacheDir());
                    try (InputStream in = new URL(path).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                float[] peaks = peaks(file);
                new Handler(Looper.getMainLooper()).post(() -> {
                    samples = peaks;
                    invalidate();
                });
            } catch (IOException e) {
                Log.w("WaveformSeekBar", "cannot sample " + path, e);
            } finally {
                if (remote) {
                    file.delete();
                }
            }
        }, "waveform-sample").start();
    }

    /**
     * Peak amplitudes of the 16-bit little-endian samples (a WAV header is skipped), scaled to 0..1.
     * A compressed file gives a rough picture, as its bytes are read the same way.
     */
    private static float[] peaks(File file) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            long size = file.length();
            byte[] head = new byte[12];
            in.mark(head.length);
            boolean wav = in.read(head) == head.length && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
            in.reset();
            if (wav) {
                size -= in.skip(44);
            }
            long perBucket = Math.max(1, size / 2 / BUCKETS);
            float[] peaks = new float[(int) Math.max(1, Math.min(BUCKETS, size / 2))];
            float max = 1;
            long index = 0;
            for (int low, high; (low = in.read()) >= 0 && (high = in.read()) >= 0; index++) {
                int bucket = (int) Math.min(peaks.length - 1, index / perBucket);
                peaks[bucket] = Math.max(peaks[bucket], Math.abs((short) ((high << 8) | low)));
                max = Math.max(max, peaks[bucket]);
            }
            for (int i = 0; i < peaks.length; i++) {
                peaks[i] /= max;
            }
            return peaks;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float width = 3 * density;
        float gap = 2 * density;
        int bars = (int) ((getWidth() + gap) / (width + gap));
        float centre = getHeight() / 2f;
        for (int i = 0; i < bars && samples.length > 0; i++) {
            float amplitude = samples[i * samples.length / bars];
            float half = Math.max(density, amplitude * getHeight() / 2);
            float left = i * (width + gap);
            paint.setColor(left < getWidth() * progress / MAX_PROGRESS ? Color.DKGRAY : Color.LTGRAY);
            if (!isEnabled()) {
                paint.setAlpha(128);
            }
            bar.set(left, centre - half, left + width, centre + half);
            canvas.drawRoundRect(bar, width / 2, width / 2, paint);
        }
    }
}
