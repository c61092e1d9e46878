/*
 * Covers the code-confirmed binding and unbinding of Alipay and WeChat. Before each test the
 * server is reset and the seeded user 1 is stored as signed in. The Alipay test confirms the SMS
 * code and lets the Alipay SDK's callback answer. The WeChat test opens the bind screen from
 * account management and later hands its result back so the status label updates. The unbinding
 * test signs in as seeded user 2 and checks the server's record around a cancelled and a confirmed
 * dialog. The last test covers the refusals when no code is typed and when no Alipay or WeChat app
 * is present.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AccountManagerActivity;
import com.dravovia.dravovia.ui.activity.BindWxZfbActivity;
import com.dravovia.dravovia.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import app.util.AppUtils;

/** Binding Alipay (from the withdrawal screen) or WeChat (from account management) with an SMS code, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class BindWxZfbActivityTest {

    @BeforeClass
    public static void startServer() {
        // This starts the server once for the class and points the app at it.
        TestSupport.server();
    }

    @Before
    public void signIn() {
        TestSupport.server().reset();
        // Every test here starts as the seeded user 1, whose mobile is 13800000000.
        TestSupport.signIn();
    }

    /** As the withdrawal screen opens it when no Alipay account is bound. */
    private static BindWxZfbActivity bindAlipay() {
        // Index 2 selects the Alipay variant of the screen; index 1 selects WeChat.
        return open(BindWxZfbActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindWxZfbActivity.class).putExtra("index", 2));
    }

    @Test
    public void bindsAlipayWithTheSmsCode() {
        BindWxZfbActivity bind = bindAlipay();
        assertEquals(bind.getString(R.string.bind_wx_zfb, bind.getString(R.string.bind_phone_zfb)), text(bind, R.id.tv_title));
        // The phone line shows the signed-in mobile with its middle digits masked.
        assertEquals(bind.getString(R.string.bind_phone_phone, "138******00"), text(bind, R.id.tv_phone));
        type(bind, R.id.et_code, sendCode(bind, "13800000000"));
        // The server holds the code before the app has its reply.
        TestSupport.waitFor(() -> bind.getString(R.string.bind_phone_confirmby_phone, "138******00").equals(text(bind, R.id.tv_phone)));
        // The tap must come first: alipayAnswers searches the main queue for the failure message
        // that this tap's authorization request has posted.
        tap(bind, R.id.stv_regist);
        alipayAnswers("z1");
        TestSupport.waitFor(bind::isFinishing);
        // The screen reports RESULT_OK to its opener, which is what the withdrawal screen
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server derives the openid from the authorization code: "z1" gives "ali_z1".
        assertEquals("ali_z1", AppUtils.getCurrentUser().getAlipayOpenid());
    }

    @Test
    public void bindsWeChatFromAccountManagement() {
        AccountManagerActivity manager = open(AccountManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        // Before binding, the WeChat status shows the unbound label.
        assertEquals(manager.getString(R.string.bind_phone_unbind1), text(manager, R.id.tv_wx_status));
        tap(manager, R.id.ll_wx_bind);
        // The intent is kept so that its result can be delivered back to the manager at the end.
        Intent opened = TestSupport.nextStarted(manager);
        BindWxZfbActivity bind = open(BindWxZfbActivity.class, opened);
        assertEquals(bind.getString(R.string.bind_wx_zfb, bind.getString(R.string.bind_phone_wx)), text(bind, R.id.tv_title));
        type(bind, R.id.et_code, sendCode(bind, "13800000000"));
        // No submit tap comes before this. The test relies on the answer delivered through
        // WXEntryActivity to finish the bind screen; code "w1" gives openid "wx_w1".
        weChatAnswers("w1");
        TestSupport.waitFor(bind::isFinishing);
        assertEquals("wx_w1", AppUtils.getCurrentUser().getOpenid());

        // This delivers the bind screen's result to the manager the way the framework would, and
        // the manager then shows the bound label.
        shadowOf(manager).receiveResult(opened, shadowOf(bind).getResultCode(), null);
        assertEquals(manager.getString(R.string.bind_phone_on), text(manager, R.id.tv_wx_status));
    }

    @Test
    public void unbindsAlipayFromAccountManagementAfterAsking() throws IOException {
        // TestSupport.signIn stores only user 1. User 2, who has Alipay bound, is signed in
        // through the login screen with the seeded password.
        LoginActivity login = LoginActivityTest.login();
        type(login, R.id.set_phone, "13900000000");
        type(login, R.id.et_password, TestSupport.seed("users", 1, "password"));
        tap(login, R.id.stv_login);
        TestSupport.waitFor(login::isFinishing);
        AccountManagerActivity manager = open(AccountManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        assertEquals(manager.getString(R.string.bind_phone_on), text(manager, R.id.tv_zfb_status));
        // The server's user 2, asked with its token (a token field given to post stands for the seeded one).
        String onServer = "\"alipay_openid\":\"" + TestSupport.seed("users", 1, "alipay_openid") + "\"";

        tap(manager, R.id.ll_zfb_bind);
        // Tapping a bound Alipay row asks before unbinding.
        assertEquals(manager.getString(R.string.bind_phone_unbind_hint), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_cancel).performClick();
        // Cancelling leaves the binding in place on the server.
        assertTrue(TestSupport.post("v1.user/userInfo", "token", "token-user-2").contains(onServer));

        tap(manager, R.id.ll_zfb_bind);
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        // After confirming, the test waits for the server's reply, which turns the label to
        // unbound.
        TestSupport.waitFor(() -> manager.getString(R.string.bind_phone_unbind1).equals(text(manager, R.id.tv_zfb_status)));
        assertFalse(TestSupport.post("v1.user/userInfo", "token", "token-user-2").contains(onServer));
        // The locally stored user loses its Alipay openid as well.
        assertNull(AppUtils.getCurrentUser().getAlipayOpenid());
        tap(manager, R.id.ll_zfb_bind);
        // With nothing bound, the same row now opens the bind screen with index 2.
        assertEquals(2, TestSupport.nextStarted(manager).getIntExtra("index", 0));
    }

    @Test
    public void inputChecksAndFailedAuthorization() {
        BindWxZfbActivity bind = bindAlipay();
        refused(bind, R.id.stv_regist, R.string.login_enter_code);
        type(bind, R.id.et_code, "123456");
        // No Alipay app: the SDK answers with no authorization code.
        tap(bind, R.id.stv_regist);
        // The screen toasts this failure message once the SDK's failure answer arrives.
        TestSupport.waitFor(() -> "调起支付宝支付失败，请换一种方式登录".equals(toast()));
        // This uses the WeChat variant. With no WeChat app installed, submitting is refused with
        // the install prompt.
        bind = open(BindWxZfbActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindWxZfbActivity.class).putExtra("index", 1));
        type(bind, R.id.et_code, "123456");
        refused(bind, R.id.stv_regist, R.string.bind_phone_install_wx);
    }
}
