/*
 * Tests MainActivity, the home screen, against the shared test server, which is reset before each
 * test, with sign-in where a test needs a user. The home helper builds the screen with an optional
 * serializable bean extra, and started pops started intents until it finds one of a given class.
 * The tests cover the header and its +1 badge, the signed-out state, the yesterday-income dialog,
 * the cached category options, the five task tabs, the category grid, the push path from
 * MfrMessageActivity through SplashActivity to home, and pressing back twice to leave.
 */
package com.dravovia.dravovia.home;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.ui.activity.AssetsActivity;
import com.dravovia.dravovia.ui.activity.DataActivity;
import com.dravovia.dravovia.ui.activity.DataPartnerActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.ui.activity.MfrMessageActivity;
import com.dravovia.dravovia.ui.activity.ProcessingAudioActivity;
import com.dravovia.dravovia.ui.activity.SearchActivity;
import com.dravovia.dravovia.ui.activity.SplashActivity;
import com.dravovia.dravovia.ui.activity.TaskActivity;
import com.dravovia.dravovia.ui.activity.TaskDetailsActivity;
import com.umeng.message.UmengNotifyClick;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;

import app.util.AppUtils;
import json.GsonUtils;

/** Home: header, income tip, cached options, task tabs, grid and shortcuts, push targets, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    static ActivityController<MainActivity> home(Serializable bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The bean extra is set only when one is given, so home(null) opens the screen as a plain
        // start.
        if (bean != null) {
            intent.putExtra("bean", bean);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The first started screen of the given class, skipping the others. */
    static Intent started(Activity activity, Class<?> clazz) {
        // Intents are popped until one matches, so the intents of other classes before it are
        // lost; passing Object.class matches none and so empties the queue, which some tests do to
        // skip earlier starts.
        for (Intent next; (next = TestSupport.nextStarted(activity)) != null; ) {
            if (clazz.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void headerShowsTheUserAndRefreshesOnResume() throws Exception {
        TestSupport.signIn();
        ActivityController<MainActivity> controller = home(null);
        MainActivity main = controller.get();
        // The header fills in asynchronously; 128.50 total, 1 owned and 3 not owned come from the
        // seed, and the +1 badge starts hidden.
        waitFor(() -> "128.50".equals(text(main, R.id.tv_total_assets)));
        assertEquals("1", text(main, R.id.tv_already_owned));
        assertEquals("3", text(main, R.id.tv_not_owned));
        assertEquals(View.GONE, main.findViewById(R.id.tv_already_owned_add).getVisibility());
        // A label lit today shows as the "+1" badge after the screen comes back.
        TestSupport.post("v1.userTag/addTag", "tag_id", "21");
        // Pausing and resuming makes the header load again; the tag added today raises the owned
        // count from 1 to 2 and shows the badge.
        controller.pause().resume();
        waitFor(() -> "+1".equals(text(main, R.id.tv_already_owned_add)));
        assertEquals("2", text(main, R.id.tv_already_owned));
    }

    @Test
    public void signedOutHeaderShowsDashesAndShortcutsAskForLogin() {
        MainActivity main = home(null).get();
        // Signed out, total assets shows dashes; each shortcut in the loop starts LoginActivity,
        // while search opens SearchActivity without a login.
        assertEquals("--", text(main, R.id.tv_total_assets));
        // Home opens no processing screen on top of itself.
        assertNull(started(main, ProcessingAudioActivity.class));
        for (int id : new int[]{R.id.iv_avatar, R.id.ll_label, R.id.ll_total_assets, R.id.ll_mydata, R.id.ll_my_tasks}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        }
        main.findViewById(R.id.sll_search).performClick();
        assertEquals(SearchActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void yesterdayIncomeTipOpensAssets() {
        TestSupport.signIn();
        MainActivity main = home(null).get();
        // After sign-in, the count badge shows 1 and a dialog shows 20.00; its details button
        // starts AssetsActivity.
        waitFor(() -> main.findViewById(R.id.stv_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.stv_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("20.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.stv_see_details).performClick();
        assertNotNull(started(main, AssetsActivity.class));
        // Its other button only closes it.
        MainActivity again = home(null).get();
        // The second home screen shows its own dialog, so the wait is for a dialog other than the
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.stv_take).performClick();
        assertFalse(second.isShowing());
        assertNull(started(again, AssetsActivity.class));
    }

    @Test
    public void categoryOptionsAreCachedForOtherScreens() {
        TestSupport.signIn();
        home(null);
        // The options load in the background; once the cache is set, the first audio category name
        // must match the seed's.
        waitFor(() -> AppUtils.getCateOptions() != null);
        assertEquals(TestSupport.seed("cate_options", "audio_cate", 0, "name"), AppUtils.getCateOptions().getAudioCate().get(0).getName());
    }

    @Test
    public void taskTabsListTasksAndOpenOne() {
        TestSupport.signIn();
        MainActivity main = home(null).get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // The pager holds five tabs; the list of fragment 0 must fill with five tasks.
        assertEquals(5, pager.getAdapter().getCount());
        RecyclerView hot = ((androidx.fragment.app.Fragment) ((com.hjq.base.FragmentPagerAdapter<?>) pager.getAdapter()).getItem(0))
                .requireView().findViewById(R.id.rv_common);
        waitFor(() -> hot.getAdapter().getItemCount() == 5);
        // Hot: most clicked first; a task shows its remaining places.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestSupport.seed("tasks", 0, "title"), ((TextView) hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stv_count).getVisibility());
        // Empties the queue of started intents so the next lookup sees only the one the tap
        // starts.
        started(main, Object.class);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = started(main, TaskDetailsActivity.class);
        // The tapped task's id, 101, is passed to the details screen as taskId.
        assertEquals(101, details.getLongExtra("taskId", 0));
        BusBean reload = new BusBean();
        reload.setType(4);
        // After a BusBean of type 4 is posted, the list must again hold five tasks.
        RxBus.getDefault().post(reload);
        waitFor(() -> hot.getAdapter().getItemCount() == 5);
    }

    @Test
    public void categoryGridOpensTheDataScreens() {
        TestSupport.signIn();
        MainActivity main = home(null).get();
        RecyclerView grid = main.findViewById(R.id.rv_type);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.data_partner),
                ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText().toString());
        started(main, Object.class);
        // Grid item 0 starts DataPartnerActivity, and item 2 starts DataActivity with type 2.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(started(main, DataPartnerActivity.class));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, started(main, DataActivity.class).getIntExtra("type", 0));
        main.findViewById(R.id.ll_my_tasks).performClick();
        assertNotNull(started(main, TaskActivity.class));
    }

    @Test
    public void pushClickOpensItsTargetThroughSplashAndHome() {
        TestSupport.signIn();
        // The body's custom field is itself a JSON string, escaped twice, carrying type_id 2,
        // task_id 101 and relate_id 7.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class)
                .putExtra(UmengNotifyClick.EXTRA_BODY, "{\"title\":\"Review\",\"text\":\"Passed\",\"custom\":"
                        + "\"{\\\"type_id\\\":2,\\\"task_id\\\":101,\\\"relate_id\\\":7}\"}");
        MfrMessageActivity message = Robolectric.buildActivity(MfrMessageActivity.class, push).setup().get();
        assertEquals("Review", ((TextView) message.findViewById(R.id.tv_title)).getText().toString());
        message.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming the message starts SplashActivity and finishes the message screen.
        Intent splash = TestSupport.nextStarted(message);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(message.isFinishing());
        // Splash hands the bean on to home, which opens the task.
        MainActivity main = home(splash.getSerializableExtra("bean")).get();
        Intent details = started(main, TaskDetailsActivity.class);
        assertEquals(101, details.getLongExtra("taskId", 0));
        // relate_id from the push reaches the details intent as user_task_id.
        assertEquals(7, details.getLongExtra("user_task_id", 0));
        // A bean with type_id 3 makes home start AssetsActivity instead.
        MainActivity assets = home(GsonUtils.getGson().fromJson("{\"type_id\":3}", com.dravovia.dravovia.bean.NotificationCustomBean.class)).get();
        assertNotNull(started(assets, AssetsActivity.class));
    }

    @Test
    public void backTwiceLeavesHome() {
        TestSupport.signIn();
        MainActivity main = home(null).get();
        main.onBackPressed();
        // The first back only shows the exit hint and keeps the task in front.
        assertEquals(main.getString(R.string.main_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // The second back moves the task to the back; the screen finishes only after 400 ms of
        // looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(main.isFinishing());
    }
}
