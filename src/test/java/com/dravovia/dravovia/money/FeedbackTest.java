/*
 * Checks the feedback form's order of checks and its submission. Submitting empty shows the
 * content hint; with content filled it shows the phone hint. After an image is picked and its
 * upload dialog has closed, a filled phone lets the submit finish the screen with the success
 * toast. The server is started for the class but not reset here, so the test depends only on its
 * own sign-in.
 */
package com.dravovia.dravovia.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback as the personal center opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Test
    public void contentAndContactAreRequiredAndTheImageGoesAlong() throws Exception {
        TestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The first submit, with nothing filled, must stop at the content check, which comes
        // before the phone check.
        activity.findViewById(R.id.stv_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_enter_data_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_enter_data)).setText("The list does not scroll");
        activity.findViewById(R.id.stv_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_phone_hint), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_choose_pic).performClick();
        Money.pickImage(activity);
        // The dialog on top after the pick is the upload's; waiting until it closes ensures the
        // image is uploaded before the form is sent.
        Dialog uploading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !uploading.isShowing());
        ((EditText) activity.findViewById(R.id.set_phone)).setText("13800000000");
        activity.findViewById(R.id.stv_submit).performClick();
        // The success toast is read only after the screen finishes, so it is the toast for this
        // submission.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
    }
}
