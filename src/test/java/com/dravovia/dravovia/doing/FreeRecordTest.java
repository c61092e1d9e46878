/*
 * Drives the free-recording flow on Robolectric against the shared test server. A DataActivity of
 * type 1 starts FreeRecordActivity, which records two takes through the record helper. The second
 * take goes to FreeFileActivity, which is started for result, and the test hands that result back
 * by hand. The server is started once per class, then reset and signed in before each test, so
 * every test starts from the same seed with the audio permissions granted. The test checks that a
 * re-record and a finished send each delete the take on disk and put the screen back into its
 * record state.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.DataActivity;
import com.dravovia.dravovia.ui.activity.FreeFileActivity;
import com.dravovia.dravovia.ui.activity.FreeRecordActivity;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Free recording: record, play, re-record, and pass the clip on to be sent with an idea and a place. */
@RunWith(RobolectricTestRunner.class)
public class FreeRecordTest {

    @BeforeClass
    public static void startServer() {
        // Called only to make sure the shared server is running before any test; the value it
        // returns is not used.
        TestSupport.server();
    }

    @Before
    public void setUp() {
        // Reset comes before signIn so the session is made on fresh seed data, and no test sees
        // the posts of an earlier one.
        TestSupport.server().reset();
        TestSupport.signIn();
        // Both audio permissions are granted before any screen opens, since the test taps record
        // straight away.
        Doing.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Taps record, lets the microphone give 3 s of sound, and taps stop. */
    private static File record(FreeRecordActivity activity) throws Exception {
        // The helper returns a counter that the test waits on; when it reaches zero, the 3000 ms
        // of sound has been handed over and stop can be tapped.
        AtomicInteger left = Doing.microphone(3000);
        activity.findViewById(R.id.iv_record).performClick();
        waitFor(() -> left.get() == 0);
        // The path is built from the recorder's current file name, so it names this take's file;
        // the returned file is what the caller later checks for deletion.
        File clip = Doing.sound(new File(activity.getFilesDir(), "record/" + RecordManager.getInstance().getRecordConfig().getFileName() + ".wav"), 3000);
        // Idling 3000 ms runs the UI clock for the take's length before the second tap on the same
        // button stops it, which is why the duration then reads 00:03.
        Doing.idleFor(3000);
        activity.findViewById(R.id.iv_record).performClick();
        // The extra 2100 ms lets delayed work after stop run before the caller reads the result
        // views.
        Doing.idleFor(2100);
        return clip;
    }

    /**
     * Gives the resource id that the ImageView's current drawable was created from, so the play
     * button's state can be compared with mipmap ids.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordPlayReRecordAndSendTheClip() throws Exception {
        DataActivity data = Robolectric.buildActivity(DataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataActivity.class).putExtra("type", 1)).setup().get();
        // Child 2 of the title bar is the control that starts FreeRecordActivity;
        // TestSupport.nextStarted returns that intent, and the next line builds the screen from
        // it.
        data.getTitleBar().getChildAt(2).performClick();
        FreeRecordActivity activity = Robolectric.buildActivity(FreeRecordActivity.class, TestSupport.nextStarted(data)).setup().get();

        File first = record(activity);
        // After a take, the after-record panel shows and the duration matches the 3000 ms idled
        // inside record.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record_after).getVisibility());
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_duration_time)).getText().toString());
        activity.findViewById(R.id.iv_play).performClick();
        Doing.idleFor(100);
        // While the clip plays, the button shows icon_record_data_play; once the clip's 3000 ms
        // have passed, it is back to icon_record_data_pause.
        assertEquals(R.mipmap.icon_record_data_play, icon(activity, R.id.iv_play));
        Doing.idleFor(3000);
        assertEquals(R.mipmap.icon_record_data_pause, icon(activity, R.id.iv_play));
        // Once more discards the first take: its file is deleted and the record panel shows again.
        activity.findViewById(R.id.stv_oncemore).performClick();
        assertFalse(first.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record).getVisibility());

        File clip = record(activity);
        activity.findViewById(R.id.stv_recording_next).performClick();
        // Robolectric does not deliver activity results on its own, so the request is kept to
        // build the send screen now and to return its result later.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        FreeFileActivity send = Robolectric.buildActivity(FreeFileActivity.class, next.intent).setup().get();
        assertEquals(View.VISIBLE, send.findViewById(R.id.sll_record).getVisibility());
        send.findViewById(R.id.stv_upload).performClick();
        // An upload with no idea text is refused with the think-hint toast.
        assertEquals(send.getString(R.string.free_creat_think_hint), ShadowToast.getTextOfLatestToast());
        ((TextView) send.findViewById(R.id.et_think)).setText("Birds at dawn");
        send.findViewById(R.id.sll_location).performClick();
        ((AddressPicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
        assertEquals("北京市北京市东城区", ((TextView) send.findViewById(R.id.tv_location)).getText().toString());
        send.findViewById(R.id.stv_upload).performClick();
        // The upload runs asynchronously, so the test waits for the send screen to finish before
        // it reads the success toast.
        waitFor(send::isFinishing);
        assertEquals("数据上传成功", ShadowToast.getTextOfLatestToast());
        // The server's user-data list for category 1, page 1, limit 15 must now hold the idea
        // text, which shows the post reached it.
        assertTrue(TestSupport.post("v2.userData/index", "cate_id", "1", "page", "1", "limit", "15").contains("Birds at dawn"));

        // Handing the send screen's result code and intent back to the recording screen triggers
        // its cleanup: the second take is deleted and recording is offered again.
        shadowOf(activity).receiveResult(next.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertFalse(clip.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record).getVisibility());
    }
}
