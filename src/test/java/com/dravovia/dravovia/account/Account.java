package com.dravovia.dravovia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.OpenAuthTask;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the account tests share: typing, tapping, toasts, and WeChat's and Alipay's part. */
final class Account {

    private Account() {}

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that the given one started, opened with the intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = TestSupport.nextStarted(from);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void agree(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and expects the toast (the check stops before any request). */
    static void refused(Activity activity, int id, int message) {
        ShadowToast.reset();
        tap(activity, id);
        org.junit.Assert.assertEquals(activity.getString(message), toast());
    }

    /** The phone checks that each screen makes on its own: none, then too short for +86; ends with the given mobile typed. */
    static void phoneChecks(Activity screen, int submit, String mobile) {
        refused(screen, R.id.tv_get_code, R.string.login_enter_phone);
        refused(screen, submit, R.string.login_enter_phone);
        type(screen, R.id.set_phone, "12345");
        refused(screen, R.id.tv_get_code, R.string.login_enter_phone1);
        refused(screen, submit, R.string.login_enter_phone1);
        type(screen, R.id.set_phone, mobile);
    }

    /** Taps the area label and answers the picker with the given dial code. */
    static void pickArea(Activity screen, String countryCode) {
        tap(screen, R.id.tv_area_no);
        shadowOf(screen).receiveResult(TestSupport.nextStarted(screen), Activity.RESULT_OK, new Intent().putExtra("country_code", countryCode));
    }

    /** Taps get-code and waits for the code the stand-in server sent to the mobile. */
    static String sendCode(Activity activity, String mobile) {
        tap(activity, R.id.tv_get_code);
        TestSupport.waitFor(() -> TestSupport.server().lastCode(mobile) != null);
        return TestSupport.server().lastCode(mobile);
    }

    /** WeChat's part: its SDK channel sends the authorization answer to the app's entry activity. */
    static void weChatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Activity entry = open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        org.junit.Assert.assertTrue(entry.isFinishing());
    }

    /**
     * Alipay's part: finding no Alipay app, the SDK has queued its failure answer to the callback
     * that the screen registered; Alipay answers that callback instead, for a user who agreed.
     */
    static void alipayAnswers(String authCode) {
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (message.getCallback() == null || message.getCallback().getClass().getEnclosingClass() != OpenAuthTask.class) {
            message = ReflectionHelpers.getField(message, "next");
        }
        OpenAuthTask task = ReflectionHelpers.getField(message.getCallback(), "d");
        task.d.removeCallbacks(message.getCallback());
        Bundle result = new Bundle();
        result.putString("auth_code", authCode);
        task.c.onResult(OpenAuthTask.OK, "", result);
    }
}
