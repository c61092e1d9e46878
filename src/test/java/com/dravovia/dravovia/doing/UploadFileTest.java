/*
 * Tests UploadFileActivity for task 103. Files are written to Robolectric's external storage and
 * picked through FilePickerActivity, whose result the test hands back by hand. The helpers idle
 * the main looper before reading a RecyclerView, tap a row or a view inside it, pick rows by their
 * shown names, and read back the names the step lists. One test picks, removes and saves files,
 * then checks the server's topic list. Another checks a step limited to one file. A third writes a
 * plain-text step, saves it and reopens the screen to see it loaded back.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.UploadFileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import picker.FilePickerActivity;

/** A file task step by step with the file picker, and a plain-text step written, sent and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
        // All-files access is on, as the user grants it in the settings page.
        Doing.grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registers an external storage directory with the shadow before the file helper writes
        // under Environment.getExternalStorageDirectory().
        ShadowEnvironment.addExternalDir("storage");
    }

    private static void file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The parent directories are made first so nested paths such as docs/d.doc can be written.
        file.getParentFile().mkdirs();
        // Each file holds "content of" followed by its path, so no file is empty and no two have
        // the same content.
        Files.write(file.toPath(), ("content of " + path).getBytes());
    }

    private static RecyclerView list(Activity activity, int id) {
        // Idling for zero ms runs the main looper's pending work, so the adapter and view holders
        // reflect the latest changes before they are read.
        Doing.idleFor(0);
        return activity.findViewById(id);
    }

    private static void tap(Activity activity, int listId, int position, int childId) {
        RecyclerView list = list(activity, listId);
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    /** Taps the upload tile, ticks the named rows in the picker screen and confirms it. */
    private static void pick(UploadFileActivity activity, String... rows) {
        // The upload tile is taken to be the last item of the file list, after the files already
        // picked.
        tap(activity, R.id.rv_file, list(activity, R.id.rv_file).getAdapter().getItemCount() - 1, R.id.srl_upload_local);
        ShadowActivity.IntentForResult request;
        // Started intents are popped until the picker's request turns up, so screens started
        // earlier for result are skipped.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(FilePickerActivity.class.getName()));
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        // Names are tapped in the order given; a folder such as docs is tapped and its d.doc is
        // looked up next. A name with no matching row is passed over without a click.
        for (String row : rows) {
            // The list is re-read for every name because a click can change what the picker shows.
            RecyclerView files = list(picker, R.id.rcv_file_list);
            for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
                android.view.View item = files.findViewHolderForAdapterPosition(i).itemView;
                if (((TextView) item.findViewById(R.id.tv_item_file_list)).getText().toString().equals(row)) {
                    item.performClick();
                    break;
                }
            }
        }
        // Child 2 of the picker's title bar confirms the choice; the picker's result code and
        // intent are then given to the upload screen by hand.
        picker.getTitleBar().getChildAt(2).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String names(UploadFileActivity activity) {
        RecyclerView list = list(activity, R.id.rv_file);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Appends each row's shown name followed by ';', so two files read as "a.pdf;d.doc;".
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_file_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void pickRemoveAndUploadTheFilesOfAStep() throws Exception {
        file("a.pdf");
        file("b.txt");
        file("c.png");
        file("docs/d.doc");
        UploadFileActivity activity = Doing.start(103, UploadFileActivity.class);
        // c.png is not a type the task takes, so only a.pdf and docs/d.doc get ticked.
        pick(activity, "c.png", "a.pdf", "docs", "d.doc");
        assertEquals("a.pdf;d.doc;", names(activity));
        // Closing row 1 removes d.doc, leaving a.pdf before b.txt is picked.
        tap(activity, R.id.rv_file, 1, R.id.iv_file_close);
        pick(activity, "b.txt");
        assertEquals("a.pdf;b.txt;", names(activity));

        activity.findViewById(R.id.stv_save).performClick();
        waitFor(activity::isFinishing);
        // The user task id comes from the screen's own intent extra, so the check reads the claim
        // the screen saved to.
        String topics = TestSupport.post("v2.task/getUserTaskTopicList", "user_task_id", activity.getIntent().getStringExtra("user_taskid"), "topic_type", "1");
        assertTrue(topics.contains("\"complete\":1") && topics.contains("a.pdf") && topics.contains("b.txt"));
    }

    @Test
    public void removingTheOnlyFileOfAOneFileStepBringsTheUploadTileBack() throws Exception {
        file("a.pdf");
        UploadFileActivity activity = Robolectric.buildActivity(UploadFileActivity.class,
                Doing.opened(103).putExtra("limit_of_one_upload_file", 1)).setup().get();
        pick(activity, "a.pdf");
        assertEquals("a.pdf;", names(activity));
        tap(activity, R.id.rv_file, 0, R.id.iv_file_close);
        pick(activity, "a.pdf");
        assertEquals("a.pdf;", names(activity));
    }

    @Test
    public void aPlainTextStepIsWrittenSentAndLoadedBack() throws Exception {
        // A fresh claim of task 103 gets topic 1031 submitted with a file entry before the
        // plain-text screen opens.
        TestSupport.post("v2.task/finishTopic", "user_task_id", TestSupport.claim(103), "task_id", "103", "result_id", "1031",
                "file_data", "[{\"url\":\"uploads/leaflet.pdf\"}]");
        // The seed has no plain-text task: the details' intent gets is_plain_text as such a task's would.
        UploadFileActivity activity = Robolectric.buildActivity(UploadFileActivity.class, Doing.opened(103).putExtra("is_plain_text", true)).setup().get();
        ((TextView) activity.findViewById(R.id.et_title)).setText("Leaflet");
        ((TextView) activity.findViewById(R.id.et_data)).setText("Keep away from water.");
        activity.findViewById(R.id.stv_save).performClick();
        waitFor(activity::isFinishing);

        UploadFileActivity again = Robolectric.buildActivity(UploadFileActivity.class, Doing.opened(103).putExtra("is_plain_text", true)).setup().get();
        // The reopened screen fills its fields from the server asynchronously, so the test waits
        // for the body text before checking the title.
        waitFor(() -> "Keep away from water.".equals(((TextView) again.findViewById(R.id.et_data)).getText().toString()));
        assertEquals("Leaflet", ((TextView) again.findViewById(R.id.et_title)).getText().toString());
    }
}
