/*
 * Covers sign-up reached from the login screen's register link. One test completes registration
 * with a code from the test server and lands on the home screen signed in. The other walks each
 * refusal of the form in order. The agreement box comes first: until it is ticked, both the code
 * button and submit answer with the agreement hint.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.ui.activity.RegistActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** Registering, reached from the login screen's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    /**
     * Reaches the register screen the way a user does, by tapping the link on login and following
     * the started intent.
     */
    private static RegistActivity regist() {
        android.app.Activity login = LoginActivityTest.login();
        tap(login, R.id.tv_go_register);
        return follow(login, RegistActivity.class);
    }

    @Test
    public void registersStoresTheUserAndOpensHome() {
        RegistActivity regist = regist();
        agree(regist, R.id.cb_login);
        type(regist, R.id.set_phone, "13700000001");
        type(regist, R.id.et_code, sendCode(regist, "13700000001"));
        type(regist, R.id.et_enter_pwd, "Abc123");
        type(regist, R.id.et_enter_pwd_again, "Abc123");
        tap(regist, R.id.stv_regist);
        TestSupport.waitFor(regist::isFinishing);
        // A successful submit finishes this screen and starts the home screen, and the new user is
        // stored as the current, signed-in one.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(regist).getComponent().getClassName());
        assertEquals("13700000001", AppUtils.getCurrentUser().getMobile());
        assertEquals(true, AppUtils.isLoggedIn());
    }

    @Test
    public void inputChecks() {
        RegistActivity regist = regist();
        // The hint is a format string with the agreement and privacy link names filled in, so the
        // expected text is built the same way.
        String hint = regist.getString(R.string.login_service_private_hint, regist.getString(R.string.login_user_agreement), regist.getString(R.string.login_privacy_policy));
        tap(regist, R.id.tv_get_code);
        assertEquals(hint, toast());
        tap(regist, R.id.stv_regist);
        assertEquals(hint, toast());
        agree(regist, R.id.cb_login);
        phoneChecks(regist, R.id.stv_regist, "13700000001");
        refused(regist, R.id.stv_regist, R.string.login_enter_code);
        type(regist, R.id.et_code, "123456");
        refused(regist, R.id.stv_regist, R.string.regist_enter_pwd);
        // An all-lowercase password breaks the rule, just as the all-uppercase one does in
        // PasswordTest.
        type(regist, R.id.et_enter_pwd, "abc123");
        refused(regist, R.id.stv_regist, R.string.regist_pwd_request);
        type(regist, R.id.et_enter_pwd, "Abc123");
        refused(regist, R.id.stv_regist, R.string.regist_enter_pwd_again);
        // The second entry is checked against the rule before the two are compared, so Abc is
        // refused by the rule and Abc124 by the mismatch.
        type(regist, R.id.et_enter_pwd_again, "Abc");
        refused(regist, R.id.stv_regist, R.string.regist_pwd_request);
        type(regist, R.id.et_enter_pwd_again, "Abc124");
        refused(regist, R.id.stv_regist, R.string.regist_two);

        // Another country code: the code goes to the number in that country.
        pickArea(regist, "852");
        // With 852 picked, the eight-digit number is accepted and a code is sent to it.
        type(regist, R.id.set_phone, "91234567");
        sendCode(regist, "91234567");
    }
}
