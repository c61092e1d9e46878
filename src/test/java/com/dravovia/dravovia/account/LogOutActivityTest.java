/*
 * Signs in the seeded user, opens LogOutActivity and confirms removal in its dialog. It checks
 * that the screen finishes, that the login screen is started and that no user stays signed in. It
 * then tries the seeded credentials again and waits for the server's unregistered-account toast,
 * which shows that the account was removed on the server.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.LogOutActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;

/** Removing the account, as the personal center opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class LogOutActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void confirmedRemovalSignsOutToTheLoginScreen() {
        // The reset and sign-in are done in the test itself because this class has only one test.
        TestSupport.server().reset();
        TestSupport.signIn();
        LogOutActivity logOut = open(LogOutActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogOutActivity.class));
        // The seeded mobile is shown with its middle digits masked.
        assertEquals("138******00", text(logOut, R.id.tv_phone));
        tap(logOut, R.id.stv_remove_account);
        // Removal happens only after the confirm button of the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        TestSupport.waitFor(logOut::isFinishing);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(logOut).getComponent().getClassName());
        assertFalse(AppUtils.isLoggedIn());

        LoginActivity login = LoginActivityTest.login();
        type(login, R.id.set_phone, "13800000000");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.stv_login);
        // The same mobile and password that signed in before are now answered with the
        // unregistered-account toast.
        TestSupport.waitFor(() -> "该账号未注册".equals(toast()));
    }
}
