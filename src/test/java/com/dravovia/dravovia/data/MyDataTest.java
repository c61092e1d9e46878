/*
 * Checks the "my data" list as opened with no type, after two finished topics are posted: an audio
 * result for task 101 and a text-only one for task 103. The test plays the audio row while frames
 * are paused and the looper clock is stepped by Rows.play. It then taps that row's message, edit
 * and more controls to check the fragment, dialog and started screen that each opens.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AudioImgTextDataActivity;
import com.dravovia.dravovia.ui.activity.MaskMoreActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

import app.task.adapter.AudioImgTextAdapter;

/** "my data" as the home screen opens it (no type), with inline playback and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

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
    public void listsMyDataPlaysAFirstResultAndOpensTheRowActions() throws IOException {
        TestSupport.server().reset();
        TestSupport.signIn();
        // The audio result is posted with a 3000 ms duration and a relative upload path.
        TestSupport.post("v2.task/finishTopic", "user_task_id", TestSupport.claim(101), "task_id", "101", "result_id", "1011",
                "audio_data", "[{\"url\":\"uploads/a.m4a\",\"file_name\":\"a.m4a\",\"duration\":3000}]");
        TestSupport.post("v2.task/finishTopic", "user_task_id", TestSupport.claim(103), "task_id", "103", "result_id", "1031", "text_data", "words only");
        // Every data source gets a 3000 ms length with no prepare delay, so the uploaded url needs
        // no entry of its own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        AudioImgTextDataActivity activity = Robolectric.buildActivity(AudioImgTextDataActivity.class).setup().get();
        assertEquals(activity.getString(R.string.main_my_data), activity.getTitleBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.rv_common);
        // Two rows, one per posted topic, once the list's request has come back.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        AudioImgTextAdapter adapter = (AudioImgTextAdapter) list.getAdapter();

        // Refresh animations would otherwise run the clock (and the sound) to its end at once.
        ShadowChoreographer.setPaused(true);
        // The newest row (the text topic) has no result: play does nothing.
        Rows.row(list, 0).findViewById(R.id.iv_play).performClick();
        // Row 1 is the audio topic; its first result is the file that plays.
        Rows.row(list, 1).findViewById(R.id.iv_play).performClick();
        // Thirty 10 ms steps give the player time to start and report progress.
        Rows.play(300);
        // Play type 1 marks the playing file, and progress above 1 shows that ticks have moved it
        // on.
        assertEquals(1, adapter.getItem(1).getResult().get(0).getPlayType());
        assertTrue(adapter.getItem(1).getResult().get(0).getProgress() > 1);
        assertEquals(0, adapter.getItem(0).getResult().size());

        Rows.row(list, 1).findViewById(R.id.rl_message).performClick();
        // Fragment commits are queued, so they are run now to make the tag lookup see the message
        // fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("messageFragment"));
        Rows.row(list, 1).findViewById(R.id.iv_edit).performClick();
        // The remark dialog is found by its list view and must be showing.
        assertTrue(Rows.dialogWith(R.id.rv_remark).isShowing());
        Rows.row(list, 1).findViewById(R.id.stv_more).performClick();
        // The more button starts MaskMoreActivity as the next screen.
        assertEquals(MaskMoreActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
