/*
 * Builds BindPhoneActivity with the extras the login prompt gives a WeChat account that has no
 * user yet, against a server reset before each test. One test types a fresh mobile, requests and
 * enters the code the server issued, and submits. It then checks that the login screen finishes,
 * that the main screen is started and that the stored user carries the new mobile and the openid.
 * The other test walks the screen's own input refusals and then requests a code under the +852
 * area code.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.ui.activity.BindPhoneActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** Binding a phone to a new WeChat or Alipay account, opened as the login screen's prompt opens it. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @BeforeClass
    public static void startServer() {
        // server() starts the server only once and re-points dravovia.api.url on every call, so
        // each test class calls it here.
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        // Resetting before each test keeps the tests independent of the order they run in.
        TestSupport.server().reset();
    }

    /** The extras of LoginActivity.showBind for a WeChat account that has no user yet. */
    private static BindPhoneActivity bindPhone() {
        // Index 1 is the WeChat case. The cast of null to String makes Java pick the String
        // overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("name", "微信用户").putExtra("avatar", "").putExtra("sex", 0)
                .putExtra("unionid", "un_w9").putExtra("openid", "wx_w9").putExtra("alipayOpenid", (String) null).putExtra("index", 1);
        return open(BindPhoneActivity.class, intent);
    }

    @Test
    public void bindsThePhoneSignsInAndClosesLogin() {
        // The login screen is opened first so the test can check that a successful binding
        // finishes it.
        LoginActivity login = LoginActivityTest.login();
        BindPhoneActivity bind = bindPhone();
        type(bind, R.id.set_phone, "13700000000");
        // sendCode blocks until the server holds a code for this mobile, so the typed code is the
        // one the server issued.
        type(bind, R.id.et_code, sendCode(bind, "13700000000"));
        tap(bind, R.id.stv_regist);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(bind).getComponent().getClassName());
        UserBean user = AppUtils.getCurrentUser();
        assertEquals("13700000000", user.getMobile());
        assertEquals("wx_w9", user.getOpenid());
        assertTrue(AppUtils.isLoggedIn());
    }

    @Test
    public void inputChecks() {
        BindPhoneActivity bind = bindPhone();
        phoneChecks(bind, R.id.stv_regist, "13700000000");
        // After phoneChecks a valid mobile is typed, so submitting now fails only on the missing
        // code.
        refused(bind, R.id.stv_regist, R.string.login_enter_code);

        // Under +852 the eight-digit number passes, and sendCode waits until the server has issued
        // a code to it.
        pickArea(bind, "852");
        assertEquals("+852", text(bind, R.id.tv_area_no));
        type(bind, R.id.set_phone, "91234567");
        sendCode(bind, "91234567");
    }
}
