/*
 * Drives both password flows through the real screens against the test server. The first is the
 * forgotten-password screen opened from login. The second is the reset screen reached through
 * account management after sign-in. Each flow submits a new password and then signs in with it, so
 * the login screen's result handling and session state are checked too. Screens are chained by
 * capturing the intent one screen starts and opening the next screen with that same intent. The
 * input tests walk the same list of refusals on both screens.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AccountManagerActivity;
import com.dravovia.dravovia.ui.activity.ForgetPwdActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.ResetPwdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** Forgotten password (from the login screen) and password change (from account management). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @BeforeClass
    public static void startServer() {
        // Only the call matters here: it puts the server in place before the first test of the
        // class runs.
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        // Called before every test so state left by one test, such as a changed password, does not
        // carry into the next.
        TestSupport.server().reset();
    }

    /**
     * Fills both password fields; the checks below vary the second value to reach each separate
     * refusal.
     */
    private static void newPassword(Activity screen, String first, String second) {
        type(screen, R.id.et_enter_pwd, first);
        type(screen, R.id.et_enter_pwd_again, second);
    }

    /**
     * Signs in, opens account management and follows its reset row. The signed-in number
     * 13800000000 is shown masked to its first three and last two digits: 138, six stars, 00.
     */
    private static ResetPwdActivity resetPwd() {
        TestSupport.signIn();
        AccountManagerActivity manager = open(AccountManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        assertEquals("138******00", text(manager, R.id.tv_phone));
        tap(manager, R.id.sll_reset_pwd);
        return follow(manager, ResetPwdActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneSignsIn() {
        LoginActivity login = LoginActivityTest.login();
        tap(login, R.id.tv_forget_pwd);
        Intent opened = TestSupport.nextStarted(login);
        // Opening the screen with the very intent login started lets receiveResult below match the
        // result to that request.
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, opened);
        type(forget, R.id.set_phone, "13900000000");
        type(forget, R.id.et_code, sendCode(forget, "13900000000"));
        newPassword(forget, "New123", "New123");
        tap(forget, R.id.stv_regist);
        TestSupport.waitFor(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());

        // Robolectric does not route a finished screen's result back by itself, so the result
        // intent is handed to login here, keyed by the same intent.
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        // The returned intent carries the number just reset, and login fills its phone field with
        // it, so only the password is typed.
        assertEquals("13900000000", text(login, R.id.set_phone));
        type(login, R.id.et_password, "New123");
        tap(login, R.id.stv_login);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(2, AppUtils.getLoginUserId());
    }

    @Test
    public void signedInUserChangesThePasswordAndIsSignedOut() {
        ResetPwdActivity reset = resetPwd();
        // The reset screen builds its phone line from a format string around the same masked
        // number the account screen showed.
        assertEquals(reset.getString(R.string.reset_pwd_phone, "138******00"), text(reset, R.id.tv_phone));
        type(reset, R.id.et_code, sendCode(reset, "13800000000"));
        newPassword(reset, "Abc123", "Abc123");
        tap(reset, R.id.stv_regist);
        TestSupport.waitFor(reset::isFinishing);
        // A successful change finishes the screen, starts login and clears the session, so the
        // user must sign in again.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(reset).getComponent().getClassName());
        assertFalse(AppUtils.isLoggedIn());

        // A fresh login screen proves that the changed password is the one that now works.
        LoginActivity login = LoginActivityTest.login();
        type(login, R.id.set_phone, "13800000000");
        type(login, R.id.et_password, "Abc123");
        tap(login, R.id.stv_login);
        TestSupport.waitFor(login::isFinishing);
        assertTrue(AppUtils.isLoggedIn());
    }

    @Test
    public void forgetPwdInputChecks() throws Exception {
        // Opened directly with a plain intent, because these checks need no login screen behind
        // them.
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class));
        phoneChecks(forget, R.id.stv_regist, "13900000000");
        checksCodeAndPasswords(forget);

        // A number registered with another country code gets its code in that country.
        TestSupport.post("v1.login/getCode", "mobile", "91234567", "sms_event", "4", "country_code", "852");
        // The 852 account is created straight through the API, using the code the server recorded
        // for that number. This lets the screen then request a code for a registered number with
        // another country code.
        TestSupport.post("v1.login/register", "mobile", "91234567", "password", "Abc123", "second_password", "Abc123",
                "code", TestSupport.server().lastCode("91234567"), "country_code", "852");
        pickArea(forget, "852");
        type(forget, R.id.set_phone, "91234567");
        // Cleared so the wait below can only succeed on a toast raised by this tap.
        ShadowToast.reset();
        tap(forget, R.id.tv_get_code);
        TestSupport.waitFor(() -> forget.getString(R.string.login_code_send_hint).equals(toast()));
    }

    @Test
    public void resetPwdInputChecks() {
        checksCodeAndPasswords(resetPwd());
    }

    /**
     * Each step fixes the field the previous refusal named, so the next check in the screen's
     * order is reached. ABC123 fails the password rule where Abc123 passes it. The second entry is
     * held to the same rule (abc123 is refused), and only then are the two compared (Abc123
     * against Abc1234).
     */
    private static void checksCodeAndPasswords(Activity screen) {
        refused(screen, R.id.stv_regist, R.string.login_enter_code);
        type(screen, R.id.et_code, "123456");
        refused(screen, R.id.stv_regist, R.string.regist_enter_pwd);
        newPassword(screen, "ABC123", "");
        refused(screen, R.id.stv_regist, R.string.regist_pwd_request);
        newPassword(screen, "Abc123", "");
        refused(screen, R.id.stv_regist, R.string.regist_enter_pwd_again);
        newPassword(screen, "Abc123", "abc123");
        refused(screen, R.id.stv_regist, R.string.regist_pwd_request);
        newPassword(screen, "Abc123", "Abc1234");
        refused(screen, R.id.stv_regist, R.string.regist_two);
    }
}
