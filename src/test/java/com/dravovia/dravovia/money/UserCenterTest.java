/*
 * Exercises the personal center screen against the server, which is reset and signed in before
 * each test. The tests cover changing the avatar and nickname and reading them back from the
 * server, the push switch and where it stores its state, and the cache size and its clearing. They
 * also cover the update check, the rows that open other screens, and sign-out. Dialogs are
 * answered through Money.confirm, and started screens are only read from their intents with
 * TestSupport.nextStarted; none of them is run.
 */
package com.dravovia.dravovia.money;

import static com.dravovia.dravovia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AccountManagerActivity;
import com.dravovia.dravovia.ui.activity.BrowserActivity;
import com.dravovia.dravovia.ui.activity.FeedbackActivity;
import com.dravovia.dravovia.ui.activity.LogOutActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.NotificationActivity;
import com.dravovia.dravovia.ui.activity.UserCenterActivity;
import com.dravovia.dravovia.views.switchbutton.MagicButton;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import app.util.AppUtils;

/** The personal center as MainActivity opens it (avatar tap, no extras). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    @Test
    public void profileAvatarAndNickname() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The screen opens with the first seeded user's name and the version label V1.0.3, the
        // version that the update check further down compares with.
        assertEquals(TestSupport.seed("users", 0, "name"), text(activity, R.id.tv_niakname));
        assertEquals("V1.0.3", text(activity, R.id.tv_check_updates));

        activity.findViewById(R.id.sll_avatar).performClick();
        Money.pickImage(activity);
        // The avatar counts as saved once the current user's avatar URL lies under the server's
        // uploads path; the null check keeps the wait from throwing before the upload ends.
        TestSupport.waitFor(() -> AppUtils.getCurrentUser().getAvatar() != null
                && AppUtils.getCurrentUser().getAvatar().startsWith(TestSupport.server().url() + "uploads/"));

        activity.findViewById(R.id.sll_nickname).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_content)).setText("Neo");
        // Confirming sends the nickname; the label turning to Neo marks the server's answer.
        Money.confirm();
        TestSupport.waitFor(() -> "Neo".equals(text(activity, R.id.tv_niakname)));
        String user = TestSupport.post("v1.user/userInfo");
        // The server's user info must hold both the new name and an uploaded avatar; the reply is
        // the assertion message, so a failure prints it.
        assertTrue(user, user.contains("\"name\":\"Neo\"") && user.contains("uploads/f"));
    }

    @Test
    public void pushSwitchClearCacheAndUpdateCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A cache file of 1572864 bytes is 1572864 / 1048576 = 1.5 MB, which the screen must show
        // as 1.5M.
        File cached = new File(app.getCacheDir(), "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(1572864);
        }
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        MagicButton push = activity.findViewById(R.id.magicButton);
        // A second of idling lets the switch show the stored push state, which starts as on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(push.isChecked());
        // One tap must turn push off in three places: the switch, the MMKV flag, and the shared
        // preferences flag. Both flags are read with a default of true, so a missing flag would
        // fail.
        activity.findViewById(R.id.sll_notification).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(push.isChecked());
        assertFalse(MMKV.mmkvWithID("mmkv_other").decodeBool("mmkv_other_notification", true));
        assertFalse(app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getBoolean("enabled", true));

        assertEquals("1.5M", text(activity, R.id.tv_clear_cache));
        activity.findViewById(R.id.sll_clear_cache).performClick();
        Money.confirm();
        // After the confirm the file is gone and the size label is recomputed to 0.0M.
        assertFalse(cached.exists());
        assertEquals("0.0M", text(activity, R.id.tv_clear_cache));

        // the server offers 1.0.10, which is newer than 1.0.3 though it sorts before it as a string
        activity.findViewById(R.id.sll_check_updates).performClick();
        // The wait ends only when the dialog on top is the update dialog: it has a confirm button
        // and its title reads V1.0.10.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm) != null
                && "V1.0.10".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        Money.confirm();
        // Confirming starts a view of the APK's URL on the server.
        Intent download = TestSupport.nextStarted(activity);
        assertEquals(TestSupport.server().url() + "uploads/app-1.0.10.apk", download.getDataString());
    }

    @Test
    public void entriesOpenTheirScreensAndSignOutClearsTheUser() {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Rows and screens are paired by index; each tap must start the screen at the same index.
        int[] rows = {R.id.sll_message_notification, R.id.sll_feedback, R.id.sll_user_agreement, R.id.sll_account_manager, R.id.stv_remove_account};
        Class<?>[] screens = {NotificationActivity.class, FeedbackActivity.class, BrowserActivity.class, AccountManagerActivity.class, LogOutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        }
        // The contact row starts a mailto intent rather than a screen.
        activity.findViewById(R.id.sll_contact).performClick();
        assertEquals("mailto:contact@sampleapp.example", TestSupport.nextStarted(activity).getDataString());

        activity.findViewById(R.id.stv_login_out).performClick();
        Money.confirm();
        // After sign-out the stored user string is empty and the login screen is started.
        assertEquals("", MMKV.mmkvWithID("mmkv_user").decodeString("mmkv_user_info"));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
