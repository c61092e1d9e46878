/*
 * Drives the label screens under Robolectric against the test server, which is reset and signed
 * into before each test. MyLabelActivity's pager holds two list fragments that tab() finds, and
 * the first test checks their row counts and the first owned row's count and chip. The other tests
 * open LightLableActivity with a TagBean parsed from JSON, pick a value from the option dialog or
 * the address picker, and hand off to save(). save() confirms, waits for the screen to finish, and
 * then looks for the value in the user's tag list on the server.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.TagBean;
import com.dravovia.dravovia.ui.activity.LightLableActivity;
import com.dravovia.dravovia.ui.activity.MyLabelActivity;
import com.dravovia.dravovia.views.flow.FlowView;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** My labels in two tabs, and lighting a label from a list or with the address picker. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    @BeforeClass
    public static void startServer() {
        // Called only to get the shared server up before any activity is built; the returned value
        // is not used here.
        TestSupport.server();
    }

    @Before
    public void signIn() {
        // Reset comes before sign-in, so the session is made against fresh data and no label lit
        // by an earlier test is left over.
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /** The list of a tab's page (the pager adapter tags its fragments by pager id and position). */
    private static RecyclerView tab(MyLabelActivity activity, int position) {
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:", the pager's view
        // id and the position; position 0 is the owned tab and 1 the not-owned one.
        String tag = "android:switcher:" + R.id.vp_label + ":" + position;
        // Pages attach after the activity's setup, so the lookup is retried until the fragment
        // exists; the second lookup below can then not return null.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv_common);
    }

    @Test
    public void ownedAndNotOwnedLabelsFillTheTwoTabs() {
        MyLabelActivity activity = Robolectric.buildActivity(MyLabelActivity.class).setup().get();
        RecyclerView owned = tab(activity, 0);
        RecyclerView notOwned = tab(activity, 1);
        // Both tabs load on their own, so one wait covers both: one owned group row and three
        // not-owned rows from the seeded data.
        waitFor(() -> owned.getAdapter().getItemCount() == 1 && notOwned.getAdapter().getItemCount() == 3);
        // The group's count is shown inside full-width brackets and matches its single owned
        // label.
        assertEquals("（1）", ((TextView) Rows.row(owned, 0).findViewById(R.id.tv_type_count)).getText().toString());
        FlowView tags = Rows.row(owned, 0).findViewById(R.id.fv_label);
        // The first chip of the first owned row must carry the name of seed tag 0.
        assertEquals(TestSupport.seed("tags", 0, "name"), ((TextView) tags.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * The TagBean goes in as the "tagBean" extra; its JSON sets only the sub type and its name,
     * which decide how the value is picked.
     */
    private static LightLableActivity light(String tagBean) {
        return Robolectric.buildActivity(LightLableActivity.class, new Intent(RuntimeEnvironment.getApplication(), LightLableActivity.class)
                .putExtra("tagBean", Rows.bean(tagBean, TagBean.class))).setup().get();
    }

    /** Saves through the confirm dialog and checks that the screen closes with RESULT_OK and the label is lit. */
    private static void save(LightLableActivity activity, String lit) throws IOException {
        activity.findViewById(R.id.stv_save).performClick();
        Rows.dialogWith(R.id.stv_confirm).findViewById(R.id.stv_confirm).performClick();
        // The finish follows the save request, so it is waited for rather than checked at once.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        // The lit value only has to appear somewhere in the raw response of the user's tag list.
        assertTrue(TestSupport.post("v1.userTag/all").contains(lit));
    }

    @Test
    public void lightsAnOptionPickedFromTheTagList() throws IOException {
        // Sub type 2001 makes the content row open a dialog with a list of options.
        LightLableActivity activity = light("{\"sub_type\":2001,\"sub_type_name\":\"职业\"}");
        waitFor(() -> {
            // The tap is repeated inside the wait because the options may not be there at the
            // first tap; it stops once the latest dialog holds the list.
            activity.findViewById(R.id.sll_content).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_add) != null;
        });
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_add);
        // Option row 0 is expected to carry seed tag 2's name, which then shows as the screen's
        // content.
        Rows.row(options, 0).performClick();
        assertEquals(TestSupport.seed("tags", 2, "name"), ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        save(activity, TestSupport.seed("tags", 2, "name"));
    }

    @Test
    public void savesTheNativePlacePickedWithTheAddressPicker() throws IOException {
        // Sub type 1002 makes the content row open the address picker instead of a list.
        LightLableActivity activity = light("{\"sub_type\":1002,\"sub_type_name\":\"籍贯\"}");
        activity.findViewById(R.id.sll_content).performClick();
        ((AddressPicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
        // The shown text joins the picked parts with no separator.
        assertEquals("北京市北京市", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // Only the first part of the shown text must appear in the saved tags.
        save(activity, "北京市");
    }
}
