/*
 * Drives RecordActivity for task 101 against the shared test server. The setUp submits the trial
 * topic, so the screen opens on the two formal topics. The record helper feeds 3 s of microphone
 * sound between two taps of the record button. The tests then check playback, re-recording, moving
 * between topics and what the server stores. The first test also logs the RxBus BusBean types
 * posted while topics are submitted and checks the uploaded WAV header field by field. The second
 * checks that the previous and next buttons stay within the first and last topic, and that a step
 * tap made during a take does not switch topics.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.ui.activity.RecordActivity;
import com.dravovia.dravovia.ui.activity.TaskActivity;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Recording an audio task: takes, playback, re-record, submit, and the topic bounds. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * The user task claimed in setUp; submit reuses it, so every finishTopic post goes to the same
     * claim.
     */
    private String userTaskId;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        Doing.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        // The trial topic of task 101 is passed, so the two formal topics are open.
        userTaskId = TestSupport.claim(101);
        submit("1011");
    }

    private void submit(String topicId) throws Exception {
        // Marks a topic as finished directly on the server with a fixed audio entry, so the screen
        // sees it as done without a recording.
        TestSupport.post("v2.task/finishTopic", "user_task_id", userTaskId, "task_id", "101", "result_id", topicId,
                "audio_data", "[{\"url\":\"uploads/take.m4a\"}]");
    }

    /** Taps record, lets the microphone give 3 s of sound, and taps stop. */
    private static void record(RecordActivity activity) throws Exception {
        // The counter reaching zero marks the 3000 ms of sound as given, so stop is not tapped
        // early.
        AtomicInteger left = Doing.microphone(3000);
        activity.findViewById(R.id.iv_record).performClick();
        waitFor(() -> left.get() == 0);
        // The returned file is not needed here; the call is made for the take file named by the
        // recorder's current config.
        Doing.sound(new File(activity.getFilesDir(), "record/" + RecordManager.getInstance().getRecordConfig().getFileName() + ".wav"), 3000);
        // Idling the take's 3000 ms before stop is what makes the duration read 00:03.
        Doing.idleFor(3000);
        activity.findViewById(R.id.iv_record).performClick();
        // The 2100 ms after stop lets delayed work run before the caller asserts.
        Doing.idleFor(2100);
    }

    private static int icon(RecordActivity activity, int id) {
        // Gives the resource id the play button's drawable came from, for comparison with mipmap
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordPlayReRecordAndSubmitEveryTopic() throws Exception {
        List<Integer> events = new ArrayList<>();
        // Every BusBean posted during the test is logged by its type, so the test can check which
        // events a submitted topic posts.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean event) {
                events.add(event.getType());
            }
        });
        RecordActivity activity = Doing.start(101, RecordActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen opens with a dialog up, on topic 1 of 2, showing the text of the first seeded
        // task's topic at index 1.
        assertEquals(activity.getString(R.string.audio_img_text_data_recording_text, 1, 2), text(activity, R.id.tv_step2));
        assertEquals(TestSupport.seed("tasks", 0, "topics", 1, "text"), text(activity, R.id.stv_recording_text));

        record(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sll_data_confirm).getVisibility());
        assertEquals("00:03", text(activity, R.id.tv_duration));
        activity.findViewById(R.id.iv_play).performClick();
        Doing.idleFor(100);
        assertEquals(R.mipmap.icon_record_data_play, icon(activity, R.id.iv_play));
        Doing.idleFor(3000);
        assertEquals(R.mipmap.icon_record_data_pause, icon(activity, R.id.iv_play));

        // Once more drops the take, so next is refused with the record-first toast until a new
        // take exists.
        activity.findViewById(R.id.stv_oncemore).performClick();
        activity.findViewById(R.id.stv_recording_next).performClick();
        assertEquals(activity.getString(R.string.recording_record_first), ShadowToast.getTextOfLatestToast());
        record(activity);
        activity.findViewById(R.id.stv_recording_next).performClick();
        // Submitting runs asynchronously; the label changing to 2 of 2 marks it done. By then
        // exactly one event, of type 5, has been posted, and next is disabled because this is the
        // last topic.
        waitFor(() -> text(activity, R.id.tv_step2).equals(activity.getString(R.string.audio_img_text_data_recording_text, 2, 2)));
        assertEquals(List.of(5), events);
        assertFalse(activity.findViewById(R.id.stv_next).isEnabled());

        record(activity);
        activity.findViewById(R.id.stv_recording_next).performClick();
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent across lambda calls: once an intent is found it
        // is held, and until then each poll takes the next started one.
        waitFor(() -> next[0] != null || (next[0] = TestSupport.nextStarted(activity)) != null);
        assertEquals(TaskActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(activity.getString(R.string.recording_finish_all), ShadowToast.getTextOfLatestToast());
        String topics = TestSupport.post("v2.task/getUserTaskTopicList", "user_task_id", userTaskId, "topic_type", "2");
        // Both formal topics now count as complete on the server.
        assertTrue(topics.contains("\"complete\":2"));
        // The uploaded take is a 16-bit mono WAV at 44100 Hz holding the microphone's 3 s.
        Matcher take = Pattern.compile("uploads/\\w+\\.wav").matcher(topics);
        assertTrue(take.find());
        // WAV headers are little-endian, so these reads give the fields at their standard offsets:
        // channels at 22, sample rate at 24, bits per sample at 34 and data size at 40.
        ByteBuffer wav = ByteBuffer.wrap(Doing.download(take.group())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav.array(), 8, 4, StandardCharsets.US_ASCII));
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        // 3 s at 44100 samples of 2 bytes gives 264600 data bytes; with the 44-byte header the
        // file is 264644 bytes.
        assertEquals(3 * 44100 * 2, wav.getInt(40));
        assertEquals(44 + 3 * 44100 * 2, wav.capacity());
        // Unregisters this test object so it stops getting bus events after the test.
        RxBus.getDefault().unregister(this);
    }

    @Test
    public void navigationStaysWithinTheTopics() throws Exception {
        // Submitting topic 1012 as well leaves only the last formal topic without a take.
        submit("1012");
        RecordActivity activity = Doing.start(101, RecordActivity.class);
        // The first topic without a take is the last one: there is no next, only a previous topic.
        assertEquals(activity.getString(R.string.audio_img_text_data_recording_text, 2, 2), text(activity, R.id.tv_step2));
        assertFalse(activity.findViewById(R.id.stv_next).isEnabled());
        // On the last topic only previous is enabled; after going back to topic 1, only next is.
        assertTrue(activity.findViewById(R.id.stv_previous).isEnabled());
        Doing.idleFor(1000);
        activity.findViewById(R.id.stv_previous).performClick();
        assertEquals(activity.getString(R.string.audio_img_text_data_recording_text, 1, 2), text(activity, R.id.tv_step2));
        assertFalse(activity.findViewById(R.id.stv_previous).isEnabled());
        assertTrue(activity.findViewById(R.id.stv_next).isEnabled());
        assertNotNull(activity.findViewById(R.id.rv_step));

        // While a take for the last topic runs, a tap on the first step keeps the topic that the take is for.
        Doing.idleFor(1000);
        activity.findViewById(R.id.stv_next).performClick();
        // Only 1000 ms of sound is given and the counter is not waited on, because the take is
        // still running when step 0 is tapped.
        Doing.microphone(1000);
        activity.findViewById(R.id.iv_record).performClick();
        Doing.idleFor(100);
        RecyclerView steps = activity.findViewById(R.id.rv_step);
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The label stays at 2 of 2 although step 0 was tapped during the take.
        assertEquals(activity.getString(R.string.audio_img_text_data_recording_text, 2, 2), text(activity, R.id.tv_step2));
        // The second record tap stops the take, and the 2100 ms idle lets the stop finish before
        // the test ends.
        activity.findViewById(R.id.iv_record).performClick();
        Doing.idleFor(2100);
    }
}
