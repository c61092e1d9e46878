/*
 * Drives LoginActivity against the server, which is reset before each test. The tests cover
 * password sign-in after a server-side rejection and SMS-code sign-in with its countdown. They
 * also cover WeChat and Alipay answers: new accounts get a bind-phone prompt, while the seeded
 * second user goes straight home. The remaining tests check the agreement and privacy links on the
 * login and registration screens, and the screen's own input refusals. The shared login() helper
 * is also used by the other account tests to open the screen.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.BindPhoneActivity;
import com.dravovia.dravovia.ui.activity.BrowserActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.ui.activity.RegistActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;

/** Signing in from the login screen, as the start opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    /**
     * The agreement box is ticked because the screen refuses to sign in without consent, as
     * inputChecks shows.
     */
    static LoginActivity login() {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        agree(login, R.id.cb_login);
        return login;
    }

    /**
     * A successful sign-in finishes the screen and starts MainActivity.
     */
    private static void goesHome(Activity screen) {
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void accountAndPasswordShowsServerErrorThenSignsIn() {
        LoginActivity login = login();
        type(login, R.id.set_phone, "13800000000");
        type(login, R.id.et_password, "wrong1");
        tap(login, R.id.stv_login);
        // A wrong password gets the server's error toast and leaves no one signed in.
        TestSupport.waitFor(() -> "密码错误".equals(toast()));
        assertFalse(AppUtils.isLoggedIn());

        type(login, R.id.et_password, "123456");
        tap(login, R.id.stv_login);
        goesHome(login);
        // The stored token is that of the seeded user 1.
        assertEquals(TestSupport.TOKEN, AppUtils.getUserToken());
        assertEquals(TestSupport.seed("users", 0, "name"), AppUtils.getCurrentUser().getName());
    }

    @Test
    public void phoneAndSmsCodeSignsIn() {
        LoginActivity login = login();
        // rl_phone switches the screen to sign-in by SMS code.
        tap(login, R.id.rl_phone);
        type(login, R.id.set_phone, "13800000000");
        String code = sendCode(login, "13800000000");
        TestSupport.waitFor(() -> !login.findViewById(R.id.tv_get_code).isEnabled());
        // Checked right after the button disables, the countdown reads 59 seconds.
        assertEquals("59 S", text(login, R.id.tv_get_code));
        type(login, R.id.et_code, code);
        tap(login, R.id.stv_login);
        goesHome(login);
        // SMS sign-in with 13800000000 stores the seeded user 1.
        assertEquals(1, AppUtils.getLoginUserId());
    }

    @Test
    public void weChatAndAlipayLoginAskNewUsersToBindAPhone() {
        LoginActivity login = login();
        // With no WeChat app present the tap is refused with the install prompt, yet the answer
        // below still reaches the screen.
        refused(login, R.id.iv_login_wx, R.string.bind_phone_install_wx);
        // Code "new1" gives openid "wx_new1", which has no user yet, so the screen shows the bind
        // prompt.
        weChatAnswers("new1");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        Intent bind = TestSupport.nextStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx_new1", bind.getStringExtra("openid"));
        // The prompt opens BindPhoneActivity with index 1 for WeChat.
        assertEquals(1, bind.getIntExtra("index", 0));

        // Clearing the dialogs makes the wait below see only the dialog from the Alipay answer.
        ShadowDialog.reset();
        tap(login, R.id.iv_login_zfb);
        alipayAnswers("new2");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        bind = TestSupport.nextStarted(login);
        assertEquals("ali_new2", bind.getStringExtra("alipayOpenid"));
        // For Alipay the openid arrives in alipayOpenid, and the index is 2.
        assertEquals(2, bind.getIntExtra("index", 0));

        // The seeded second user has Alipay bound and a mobile: home opens at once.
        tap(login, R.id.iv_login_zfb);
        alipayAnswers("seed2");
        goesHome(login);
        // Code "seed2" matches the seeded user 2, whose id is stored.
        assertEquals(2, AppUtils.getLoginUserId());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheBrowser() {
        Activity login = login();
        tap(login, R.id.tv_go_register);
        Activity regist = follow(login, RegistActivity.class);
        for (Activity screen : new Activity[]{login, regist}) {
            TextView service = screen.findViewById(R.id.tv_service);
            // The spans are taken in text order: the first is the user agreement and the second
            // the privacy policy.
            ClickableSpan[] links = ((Spanned) service.getText()).getSpans(0, service.length(), ClickableSpan.class);
            links[0].onClick(service);
            Intent agreement = TestSupport.nextStarted(screen);
            assertEquals(BrowserActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals(screen.getString(R.string.login_user_agreement), agreement.getStringExtra("title"));
            assertTrue(agreement.getStringExtra("url").endsWith("serviceAgreements"));
            links[1].onClick(service);
            // The second link opens the browser on the privacy address.
            assertTrue(TestSupport.nextStarted(screen).getStringExtra("url").endsWith("privacyAgreements"));
        }
    }

    @Test
    public void inputChecks() {
        // The screen is opened directly, not through login(), so the agreement box stays unticked
        // for the first check.
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        String hint = login.getString(R.string.login_service_private_hint, login.getString(R.string.login_user_agreement), login.getString(R.string.login_privacy_policy));
        tap(login, R.id.stv_login);
        assertEquals(hint, toast());
        agree(login, R.id.cb_login);
        refused(login, R.id.stv_login, R.string.login_enter_account);
        type(login, R.id.set_phone, "13800000000");
        refused(login, R.id.stv_login, R.string.login_enter_password);

        tap(login, R.id.rl_phone);
        // The phone field is cleared so that phoneChecks starts from an empty number.
        type(login, R.id.set_phone, "");
        phoneChecks(login, R.id.stv_login, "13800000000");
        refused(login, R.id.stv_login, R.string.login_enter_code);

        // Another country code: the number's format is not checked, for the code as for the login.
        pickArea(login, "44");
        // The picked dial code is shown with a leading plus.
        assertEquals("+44", text(login, R.id.tv_area_no));
        type(login, R.id.set_phone, "7700900123");
        sendCode(login, "7700900123");
    }
}
