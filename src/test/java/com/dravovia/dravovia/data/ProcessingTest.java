/*
 * Covers two screens. ProcessingActivity's two tab rows set the pager's page.
 * ProcessingAudioActivity plays a 7268 ms file, a length the fake player reports for any source.
 * cut() drives the crop dialog from the list's last, add row, and the test cuts three ranges,
 * reads back the segment names to check the order the adapter keeps, and then wraps the adapter's
 * toggle listener to record calls while still passing them on to the screen.
 */
package com.dravovia.dravovia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.AudioSegmentBean;
import com.dravovia.dravovia.ui.activity.ProcessingActivity;
import com.dravovia.dravovia.ui.activity.ProcessingAudioActivity;
import com.dravovia.dravovia.views.audioprocess.AudioWaveformCropView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.task.adapter.AudioProcessingAdapter;
import app.ui.ToggleCallback;

/** The processing tabs, and the audio processing screen, started directly (no screen of the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {

    /** Frames paused by a test would otherwise run during the next test's start. */
    @After
    public void resumeFrames() {
        Rows.resumeFrames();
    }

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void processingTabsSwitchThePage() {
        ProcessingActivity activity = Robolectric.buildActivity(ProcessingActivity.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.nvp_processing);
        // The "do" row selects page 1 and the "not" row goes back to page 0, so both directions of
        // the switch are checked.
        activity.findViewById(R.id.rl_processing_do).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.rl_processing_not).performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    /** Taps the add row, marks start and end in the crop dialog (moving the waveform as playback would) and saves. */
    private static void cut(RecyclerView rows, long start, long end) {
        // The last row is the add row (its blank name ends the list checked below), and its before
        // button opens the crop dialog.
        Rows.row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.srl_before).performClick();
        Dialog dialog = Rows.dialogWith(R.id.waveform_crop_view);
        AudioWaveformCropView wave = dialog.findViewById(R.id.waveform_crop_view);
        // The view needs a width to map milliseconds to x; it gets 1000 px exactly, and a height
        // spec of 0, which is UNSPECIFIED.
        wave.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), 0);
        // Seeking moves the waveform as playback would, so the start button marks that position.
        wave.seek(start);
        dialog.findViewById(R.id.stv_start).performClick();
        wave.seek(end);
        dialog.findViewById(R.id.stv_end).performClick();
        dialog.findViewById(R.id.stv_save).performClick();
    }

    @Test
    public void playsCutsSegmentsInOneOrderAndTogglesThem() {
        // Duration 7268 ms with no prepare delay, for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7268, 0));
        ProcessingAudioActivity activity = Robolectric.buildActivity(ProcessingAudioActivity.class).setup().get();
        // The waveform animates towards every progress tick; paused frames keep the clock to the test's steps.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.iv_play).performClick();
        TextView position = activity.findViewById(R.id.tv_current_position);
        // The position shows whole seconds, rounded down: 1500 ms reads 00:01.
        Rows.play(1500);
        assertEquals("00:01", position.getText().toString());

        RecyclerView rows = activity.findViewById(R.id.rv_processing);
        // Three cuts of 1000 ms each that do not overlap: 0 to 1000, 1500 to 2500 and 3000 to
        // 4000.
        cut(rows, 0, 1000);
        cut(rows, 1500, 2500);
        cut(rows, 3000, 4000);
        List<String> names = new ArrayList<>();
        for (AudioSegmentBean segment : ((AudioProcessingAdapter) rows.getAdapter()).getData()) {
            names.add(segment.getName());
        }
        // Segments are numbered in cut order but expected as 2, 3, 1, with the add row's empty
        // name last.
        assertEquals(List.of(activity.getString(R.string.audio_crop_segment, 2), activity.getString(R.string.audio_crop_segment, 3),
                activity.getString(R.string.audio_crop_segment, 1), ""), names);

        AudioProcessingAdapter adapter = (AudioProcessingAdapter) rows.getAdapter();
        List<String> toggles = new ArrayList<>();
        // The screen's own callback is kept so the recording wrapper can forward each toggle to
        // it.
        ToggleCallback screen = adapter.listener;
        adapter.setListener((on, at) -> {
            toggles.add(on + "@" + at);
            screen.onToggle(on, at);
        });
        Rows.row(rows, 1).findViewById(R.id.sc_valid).performClick();
        // The adapter is notified and the list is laid out again, so row 1 is rebound before its
        // item is read.
        adapter.notifyDataSetChanged();
        Rows.row(rows, 1);
        assertTrue(adapter.getItem(1).isValid());
        // Exactly one callback is expected: switched on, at position 1.
        assertEquals("[true@1]", toggles.toString());
    }
}
