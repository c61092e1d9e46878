/*
 * Launches the splash screen with the launcher intent and checks what follows. On first launch it
 * shows the consent dialog with its two agreement links and ignores back. Agreeing stores the flag
 * and opens login after the splash time, while declining finishes every activity. A signed-in
 * start either refreshes the user from the server or signs out on a token error. Time is moved
 * forward by idling the main looper, and the instrumented package makes the splash screen's
 * currentTimeMillis follow that clock.
 */
package com.dravovia.dravovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.NotificationCustomBean;
import com.dravovia.dravovia.bean.UserBean;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import json.GsonUtils;

/** The start as the manifest launches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// the splash time is read from System.currentTimeMillis(): instrumented, it follows the test clock
@Config(instrumentedPackages = "com.dravovia.dravovia.ui.activity")
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        // The server is started but never reset in this class; the signed-in tests use its seeded
        // users and tokens.
        TestSupport.server();
    }

    private static Activity launch(Intent extras) {
        // The intent matches what the manifest's launcher entry sends; any extras are copied on
        // top of it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** A user signed in earlier, as the app finds it when it starts. */
    private static void signedIn(String token) {
        // The consent flag is stored so that no dialog appears, and onCreate is run again so the
        // application reads the stored user.
        MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_pranicy", true);
        MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", "{\"id\":1,\"token\":\"" + token + "\",\"name\":\"Old\"}");
        ((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so that callers can assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsConsentWithLinksAndIgnoresBack() {
        Activity splash = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tv_message_message);
        // Exactly two clickable spans: the first opens the browser on the service agreement and
        // the second on the privacy agreement.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("serviceAgreements"));
        links[1].onClick(message);
        assertTrue(shadowOf(splash).getNextStartedActivity().getStringExtra("url").endsWith("privacyAgreements"));

        // A full back press, down and up, followed by idling, leaves the dialog showing and the
        // splash screen running.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void agreeStoresFlagThenLoginAfterSplashTime() {
        Activity splash = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(MMKV.mmkvWithID("mmkv_other").decodeBool("mmkv_other_pranicy"));
        // Nothing has started after 4 seconds, but login has after 5, so the splash time lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        launch(null);
        // A second launch shows no new dialog, because the consent flag is now stored.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineFinishesEveryActivity() {
        // Two splash screens are open; declining in the latest dialog finishes both and leaves the
        // flag false.
        Activity first = launch(null);
        Activity second = launch(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(MMKV.mmkvWithID("mmkv_other").decodeBool("mmkv_other_pranicy"));
    }

    @Test
    public void signedInUserIsRefreshedAndGoesHomeWithTheBean() throws Exception {
        signedIn("token-user-1");
        // A bean with id 7 is passed in as an extra and must reach the MainActivity intent
        // unchanged.
        NotificationCustomBean bean = GsonUtils.getGson().fromJson("{\"id\":7,\"type_id\":4}", NotificationCustomBean.class);
        Intent extras = new Intent().putExtra("bean", bean);
        Activity splash = launch(extras);
        TestSupport.waitFor(splash::isFinishing);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(7, ((NotificationCustomBean) home.getSerializableExtra("bean")).getId());
        // The stored user has been replaced by the server's copy, so its name is the seeded one
        // and no longer Old.
        UserBean stored = GsonUtils.getGson().fromJson(MMKV.mmkvWithID("mmkv_user").decodeString("mmkv_user_info"), UserBean.class);
        assertEquals(TestSupport.seed("users", 0, "name"), stored.getName());
    }

    @Test
    public void tokenErrorSignsOutAndOpensLogin() throws Exception {
        // The expired token makes the server answer with a token error. The stored user and the
        // token request parameter are both emptied.
        signedIn("token-expired");
        Activity splash = launch(null);
        TestSupport.waitFor(splash::isFinishing);
        assertEquals("", MMKV.mmkvWithID("mmkv_user").decodeString("mmkv_user_info"));
        assertEquals("", EasyConfig.getInstance().getParams().get("token"));
        // the login screen is opened from the application, so it comes as a new task
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Login is the only screen started, so the splash screen did not open another one.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
