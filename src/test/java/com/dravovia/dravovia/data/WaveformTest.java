/*
 * Covers the two waveform test screens and AudioWaveformCropView on its own. Before each test the
 * fake player reports 196000 ms for any source, and after each test frames resume. drag() sends a
 * down, a move and an up at one height to slide a view by dx pixels. The crop screen test marks a
 * start, drags, marks an end and checks the status text. The editor test toggles playback and the
 * lock. cropRangeRules builds a 1000 px view with 40 samples over 10000 ms and checks how the
 * handles are kept in bounds.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.ui.activity.TestActivity;
import com.dravovia.dravovia.ui.activity.TestTwoActivity;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformCropView;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformEditorView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;

/** The two waveform test screens, and the crop view's range rules. */
@RunWith(RobolectricTestRunner.class)
public class WaveformTest {

    /** Frames paused by a test would otherwise run during the next test's start. */
    @After
    public void resumeFrames() {
        Rows.resumeFrames();
    }

    @Before
    public void media() {
        // 196000 ms is far longer than any clock stepped here, so playback does not end on its
        // own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(196000, 0));
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        // 60 dp down, turned into pixels by the display density, so the touch lands at the same
        // layout spot on any density.
        float y = 60 * view.getResources().getDisplayMetrics().density;
        // Down, move and up share one down time and follow at 0, 10 and 20 ms; only the move and
        // up carry the dx offset.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10 + dx, y, 0));
    }

    @Test
    public void cropScreenMarksARangeAroundAWaveformDrag() {
        TestTwoActivity activity = Robolectric.buildActivity(TestTwoActivity.class).setup().get();
        AudioWaveformCropView wave = activity.findViewById(R.id.waveform_crop_view);
        Button end = activity.findViewById(R.id.btn_set_end);
        // The fields are read directly: the samples must be loaded and the view must report
        // dragging before the buttons are used.
        waitFor(() -> wave.samples != null && wave.dragging);
        // The end button stays off until a start has been marked.
        assertTrue(!end.isEnabled());
        activity.findViewById(R.id.btn_set_start).performClick();
        assertTrue(end.isEnabled());
        // A 200 px drag to the left before the end is marked; the end is then expected to fall
        // after the start.
        drag(wave, -200);
        end.performClick();
        activity.findViewById(R.id.btn_gettime).performClick();
        long[] range = wave.getSelectedRangeMs();
        assertTrue(range[1] > range[0]);
        // The status text puts both range values into the screen's fixed message, so the shown
        // text must match the view's range.
        assertEquals("当前开始裁剪时间是：" + range[0] + "--------当前结束裁剪时间是：" + range[1],
                ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void editorScreenLocksWhilePlaying() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        AudioWaveformEditorView editor = activity.findViewById(R.id.waveform_editor_view);
        Button play = activity.findViewById(R.id.btn_play);
        // Paused frames keep the waveform's animation off the stepped clock.
        ShadowChoreographer.setPaused(true);
        play.performClick();
        assertTrue(editor.locked);
        assertEquals("暂停", play.getText().toString());
        // The second tap stops only if the player reported that it started.
        Rows.play(500);
        play.performClick();
        assertTrue(!editor.locked);
        assertEquals("播放", play.getText().toString());
        // Played to its end, the file leaves the editor free again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        // 1500 ms of steps outlasts the 1000 ms file.
        Rows.play(1500);
        assertTrue(!editor.locked);
        assertEquals("播放", play.getText().toString());
    }

    /** Handles follow the waveform, report a missing end as 0, cannot cross, and stop at the waveform's ends. */
    @Test
    public void cropRangeRules() {
        AudioWaveformCropView wave = new AudioWaveformCropView(RuntimeEnvironment.getApplication());
        // The width must be measured before any millisecond can be mapped to a handle's x.
        wave.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        // 40 equal samples over 10000 ms on 1000 px: each sample spans 250 ms.
        wave.setWaveform(new ArrayList<>(Collections.nCopies(40, 0.5f)), 10000);
        // With no handle set, both ends read 0.
        assertArrayEquals(new long[]{0, 0}, wave.getSelectedRangeMs());
        wave.seek(2000);
        wave.enableLeftHandle();
        // The start must come within 1 ms of the seek position, which allows for rounding through
        // pixels.
        assertEquals(2000, wave.getSelectedRangeMs()[0], 1);
        // The end is still 0 because the right handle has not been enabled.
        assertEquals(0, wave.getSelectedRangeMs()[1]);
        wave.seek(5000);
        wave.enableRightHandle();
        long[] range = wave.getSelectedRangeMs();
        assertEquals(2000, range[0], 1);
        assertEquals(5000, range[1], 1);

        // A move far past the right handle still leaves the left one strictly before it.
        wave.moveLeftHandle(10000);
        assertTrue(wave.leftHandleX < wave.rightHandleX);
        // A move far past the end stops the right handle at the waveform's last x.
        wave.moveRightHandle(100000);
        assertEquals(wave.getWaveformEndX(), wave.rightHandleX, 0.01);
        // A move far before the start stops the left handle at 0 ms.
        wave.moveLeftHandle(-100000);
        assertEquals(0, wave.getSelectedRangeMs()[0]);
    }
}
