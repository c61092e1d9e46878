/*
 * Drives CaptureActivity for image task 102 and video task 104, each opened through Doing.start as
 * the task details screen opens it, with the server reset and signed into before each test. pick()
 * taps the last, add tile, waits for the gallery request with code 10001, writes one cache file
 * per content string, and returns them as the picker's result together with the picker's allowed
 * count. The main test picks a duplicate to get refused, removes a copy, fills the last slot,
 * previews, and saves two topics; the screen then finishes and one bus event of type 5 is seen.
 * The permission test checks which storage text the dialog shows for video and for images.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.ui.activity.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Capturing an image task: picking, duplicates, removing, previewing, and saving each topic. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    private static RecyclerView images(CaptureActivity activity) {
        return activity.findViewById(R.id.rv_img);
    }

    private static void tap(RecyclerView list, int position, int id) {
        // Running the main looper's pending tasks first binds the list, so the view holder lookup
        // finds the row.
        Doing.idleFor(0);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Taps the add tile and hands the gallery's picks back; returns the number the picker allowed. */
    private static int pick(CaptureActivity activity, String... contents) throws Exception {
        RecyclerView list = images(activity);
        // The gallery ignores a second opening within 800 ms (of real time).
        Thread.sleep(800);
        // Pending tasks run so the add tile's view holder exists before it is tapped.
        Doing.idleFor(0);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult gallery;
        // Other activities started for a result are skipped until the gallery request, code 10001,
        // comes up.
        do {
            gallery = shadowOf(activity).getNextStartedActivityForResult();
        } while (gallery.requestCode != 10001);
        List<LocalMedia> picked = new ArrayList<>();
        for (String content : contents) {
            // nanoTime gives each file its own name, so two picks with equal content are different
            // files; the duplicate check cannot rest on the path.
            File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
            Files.write(file.toPath(), content.getBytes());
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getAbsolutePath());
            picked.add(media);
        }
        // PictureSelector packs the LocalMedia list into the result intent that the activity
        // receives.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The picker's shared config is read after the add tile opened it: 3 with no images
        // picked, and 1 once two are kept.
        return PictureSelectionConfig.getInstance().maxSelectNum;
    }

    @Test
    public void pickRefuseDuplicatesPreviewAndSaveEachTopic() throws Exception {
        // Camera and media-image access are granted up front, so no permission dialog stands in
        // the way of the picker.
        Doing.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        List<Integer> events = new ArrayList<>();
        // The test itself is the subscriber and is unregistered at the end; each bus event's type
        // is recorded.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean event) {
                events.add(event.getType());
            }
        });
        CaptureActivity activity = Doing.start(102, CaptureActivity.class);
        // Two of the three picks have the same content.
        assertEquals(3, pick(activity, "sign A", "sign A", "sign B"));
        assertEquals(activity.getString(R.string.img_task_img_count, 3, 3), text(activity, R.id.tv_img_count));
        ((TextView) activity.findViewById(R.id.set_textual_content)).setText("Two street signs");
        activity.findViewById(R.id.stv_save).performClick();
        // Saving with the duplicate is refused with a toast, and the screen keeps its images.
        assertEquals("文件重复，请重新选择", ShadowToast.getTextOfLatestToast());

        // Closing tile 1 removes one "sign A" copy and frees one slot.
        tap(images(activity), 1, R.id.iv_close);
        assertEquals(activity.getString(R.string.img_task_img_count, 2, 3), text(activity, R.id.tv_img_count));
        assertEquals(1, pick(activity, "sign C"));
        // Counting shown dialogs first proves that tapping tile 0 opens exactly one new dialog,
        // the preview.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Doing.idleFor(0);
        images(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.stv_save).performClick();
        // The try count text with 2 and 2 marks the first topic as saved after the server's reply.
        waitFor(() -> text(activity, R.id.stv_try_count).equals(activity.getString(R.string.task_try_count, 2, 2)));
        assertEquals(activity.getString(R.string.img_data_upload_success), ShadowToast.getTextOfLatestToast());
        // The image count goes back to 0 of 3 for the next topic.
        assertEquals(activity.getString(R.string.img_task_img_count, 0, 3), text(activity, R.id.tv_img_count));

        pick(activity, "sign D", "sign E", "sign F");
        ((TextView) activity.findViewById(R.id.set_textual_content)).setText("Three traffic signs");
        activity.findViewById(R.id.stv_save).performClick();
        // Saving the second topic finishes the screen.
        waitFor(activity::isFinishing);
        // Exactly one bus event, of type 5, is sent during the whole run.
        assertEquals(List.of(5), events);
        // The task's topics, read back through the user task id the screen was opened with, must
        // show two completed and the second topic's text.
        String topics = TestSupport.post("v2.task/getUserTaskTopicList", "user_task_id", activity.getIntent().getStringExtra("user_taskid"), "topic_type", "2");
        assertTrue(topics.contains("\"complete\":2") && topics.contains("Three traffic signs"));
        RxBus.getDefault().unregister(this);
    }

    @Test
    public void permissionTextFollowsTheMediaBeingAdded() {
        // No permission is granted in this test, so tapping a media tile shows the explanation
        // dialog instead of a picker.
        CaptureActivity video = Doing.start(104, CaptureActivity.class);
        RecyclerView videos = video.findViewById(R.id.rv_video);
        Doing.idleFor(0);
        // Tile 0 of the empty video list is the add tile.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(video.getString(R.string.common_storage_permission_video),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        CaptureActivity image = Doing.start(102, CaptureActivity.class);
        Doing.idleFor(0);
        images(image).findViewHolderForAdapterPosition(0).itemView.performClick();
        // For images the dialog shows the general storage text rather than the video one.
        assertEquals(image.getString(R.string.common_storage_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
