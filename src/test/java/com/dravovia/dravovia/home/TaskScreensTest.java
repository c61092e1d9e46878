/*
 * Covers the task screens against a reset test server with a signed-in user. It tests the my-tasks
 * pager and its tabs, the followed list, and the details screen's labels, follow toggle, start
 * action and handling of a new intent. TestSupport.claim changes server state before a screen
 * loads, and that state decides what the lists and the details show. The details helper builds the
 * intent that every details screen here starts with.
 */
package com.dravovia.dravovia.home;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.CaptureActivity;
import com.dravovia.dravovia.ui.activity.FollowActivity;
import com.dravovia.dravovia.ui.activity.TaskActivity;
import com.dravovia.dravovia.ui.activity.TaskDetailsActivity;
import com.dravovia.dravovia.views.StepProgressView;
import com.hjq.base.FragmentPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My tasks, followed tasks and task details (follow, start, a new intent). */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    static Intent details(long taskId) {
        return new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("taskId", taskId).putExtra("user_task_id", 0L);
    }

    @Test
    public void myTasksByStatusAndFollowedTasks() throws Exception {
        // Claiming task 102 first gives the ongoing tab its single row.
        TestSupport.claim(102);
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ViewPager pager = tasks.findViewById(R.id.nvp_task);
        // Reaches into the pager adapter for the first page's fragment; requireView works here
        // because setup has already created the fragment's view.
        RecyclerView ongoing = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(0).requireView().findViewById(R.id.rv_common);
        waitFor(() -> ongoing.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Seed task index 1 is task 102, the one claimed above, as the click below confirms.
        assertEquals(TestSupport.seed("tasks", 1, "title"), ((TextView) ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        ongoing.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = TestSupport.nextStarted(tasks);
        assertEquals(102, opened.getLongExtra("taskId", 0));
        // The done tab selects pager page 4 and shows its marker.
        tasks.findViewById(R.id.rl_done).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.iv_done).getVisibility());
        tasks.findViewById(R.id.stv_my_focus).performClick();
        assertEquals(FollowActivity.class.getName(), TestSupport.nextStarted(tasks).getComponent().getClassName());

        // Built separately because the click above only records the started intent; Robolectric
        // does not launch the next screen from it.
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        RecyclerView followed = follow.findViewById(R.id.rv_common);
        waitFor(() -> followed.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        followed.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The single followed row opens task 101, not the claimed 102.
        assertEquals(101, TestSupport.nextStarted(follow).getLongExtra("taskId", 0));
    }

    @Test
    public void detailsShowTheTaskAndUnfollowAfterConfirming() {
        TaskDetailsActivity activity = Robolectric.buildActivity(TaskDetailsActivity.class, details(101)).setup().get();
        // Waits for the task to load, then checks the labels and figures that the loaded task
        // fills in.
        waitFor(() -> TestSupport.seed("tasks", 0, "title").equals(text(activity, R.id.tv_title)));
        assertEquals(activity.getString(R.string.task_try), text(activity, R.id.stv_try));
        assertEquals("0/1", text(activity, R.id.stv_try_count));
        assertEquals("2.00", text(activity, R.id.tv_price));
        assertEquals(activity.getString(R.string.task_start_test), text(activity, R.id.stv_creat));
        assertEquals(activity.getString(R.string.audio_img_text_data_unfocus), text(activity, R.id.stv_focus));
        // The first press opens a confirmation dialog, and the label changes after its confirm
        // button is pressed.
        activity.findViewById(R.id.stv_focus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        waitFor(() -> activity.getString(R.string.audio_img_text_data_focus).equals(text(activity, R.id.stv_focus)));
        // The second press changes the label back, with no dialog step in between.
        activity.findViewById(R.id.stv_focus).performClick();
        waitFor(() -> activity.getString(R.string.audio_img_text_data_unfocus).equals(text(activity, R.id.stv_focus)));
    }

    @Test
    public void startClaimsLoadsTopicsAndOpensTheCapturePage() {
        TaskDetailsActivity activity = Robolectric.buildActivity(TaskDetailsActivity.class, details(102)).setup().get();
        // Without a claim, the start button first reads task_receive.
        waitFor(() -> activity.getString(R.string.task_receive).equals(text(activity, R.id.stv_creat)));
        activity.findViewById(R.id.stv_creat).performClick();
        // The capture screen is started asynchronously, so the test waits for it. It peeks rather
        // than takes the intent, so nextStarted can still read it below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mediaType", 0));
        // The capture screen receives the id under the key task_id, not taskId.
        assertEquals(102, next.getLongExtra("task_id", 0));
    }

    @Test
    public void aNewIntentShowsTheNewTask() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class), 0);
        // Checks the manifest launch mode, since newIntent below models a reused instance only if
        // the screen is single-top.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        ActivityController<TaskDetailsActivity> controller = Robolectric.buildActivity(TaskDetailsActivity.class, details(101)).setup();
        waitFor(() -> TestSupport.seed("tasks", 0, "title").equals(text(controller.get(), R.id.tv_title)));
        // Claimed meanwhile: the reused screen shows the new task and its five steps.
        TestSupport.claim(102);
        // Delivers the second intent to the same activity instance instead of building a new one.
        controller.newIntent(details(102));
        waitFor(() -> TestSupport.seed("tasks", 1, "title").equals(text(controller.get(), R.id.tv_title)));
        StepProgressView steps = controller.get().findViewById(R.id.spv);
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(5, steps.steps.size());
        assertEquals(StepProgressView.StepStatus.IN_PROGRESS, steps.steps.get(0).status);
        // Tall enough for the circles and the labels below them.
        shadowOf(Looper.getMainLooper()).idle();
        // Half the view height must cover half a circle plus the label offset plus the label text
        // size, measured after the layout run by the idle call above.
        assertTrue(steps.getHeight() / 2f >= steps.circleSize / 2 + steps.labelOffset + steps.labelPaint.getTextSize());
    }
}
