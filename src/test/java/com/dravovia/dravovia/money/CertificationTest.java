/*
 * Drives the ID-card certification screen and the work certification screen through Robolectric,
 * against a server set up once for the class and reset before each test. Each test fills its
 * screen by taps, with Money.pickImage answering the image picker. It then waits until the
 * activity finishes and checks that it set RESULT_OK. The ID-card test also asks the server
 * directly, which shows the certification was saved and is pending.
 */
package com.dravovia.dravovia.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.CertificationActivity;
import com.dravovia.dravovia.ui.activity.CertificationWorkActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The certification screens as the data-partner screen opens them ("type" 1 for the ID card). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @BeforeClass
    public static void server() {
        // Called once before any test, so that setUp can reset the server it returns.
        TestSupport.server();
    }

    @Before
    public void setUp() {
        // Reset runs before sign-in, so each test starts from fresh server state and then has the
        // signed-in user in it.
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    @Test
    public void idCardPhotosArePickedUploadedAndSaved() throws Exception {
        // Granting camera and media permissions up front lets a tap on a photo slot start the
        // picker, which pickImage then answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Type 1 is the ID-card variant, as the data-partner screen passes it.
        CertificationActivity activity = Robolectric.buildActivity(CertificationActivity.class, new Intent().putExtra("type", 1)).setup().get();
        activity.findViewById(R.id.stv_certification_upload).performClick();
        // Uploading with neither photo picked is refused with the image hint toast.
        assertEquals(activity.getString(R.string.certification_img_hine), ShadowToast.getTextOfLatestToast());

        // Each slot tap starts the picker, and pickImage returns a PNG for it; its 800 ms sleep
        // lets the second tap open the picker again.
        activity.findViewById(R.id.iv_pic1).performClick();
        Money.pickImage(activity);
        activity.findViewById(R.id.iv_pic2).performClick();
        Money.pickImage(activity);
        activity.findViewById(R.id.stv_certification_upload).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Posting the same save with auth_type 1 gets back the under-review message, which shows
        // this user's ID-card certification is already saved and pending.
        assertTrue(TestSupport.post("v1.userAuth/saveAuth", "auth_type", "1", "identity_card_front", "a", "identity_card_back", "b")
                .contains("该认证审核中"));
    }

    @Test
    public void workCertificationHidesItsLoadingAndSaves() {
        CertificationWorkActivity activity = Robolectric.buildActivity(CertificationWorkActivity.class).create().get();
        // tapped before the options have come: they are fetched under the loading dialog
        activity.findViewById(R.id.sll_work_type).performClick();
        // The dialog on top right after the tap is the loading dialog; its closing marks the
        // options as fetched.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitFor(() -> !loading.isShowing());

        // A second tap now opens the option list, and picking row 1 must put the name of seeded
        // work_type option 1 in the label.
        activity.findViewById(R.id.sll_work_type).performClick();
        Money.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_add), 1).performClick();
        assertEquals(TestSupport.seed("cate_options", "work_type", 1, "name"), ((TextView) activity.findViewById(R.id.tv_work_type)).getText().toString());
        activity.findViewById(R.id.sll_monthly_income_range).performClick();
        Money.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_add), 0).performClick();
        ((EditText) activity.findViewById(R.id.et_work_place)).setText("某某公司");
        // Saving with work type, income range and place filled finishes the screen with RESULT_OK.
        activity.findViewById(R.id.stv_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
