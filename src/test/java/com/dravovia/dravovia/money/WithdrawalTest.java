/*
 * Covers the withdrawal rules, starting from the assets screen, against the server, which is reset
 * and signed in before each test. openApply waits for the balance, taps withdraw and builds the
 * apply screen from the intent it started for result; waitForAmounts waits until the three amount
 * choices are there. Of the screens started from there, only the bank-card screen is run; the
 * others' results are fed back with receiveResult. The money left is checked either on the server
 * or on the refreshed assets screen.
 */
package com.dravovia.dravovia.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AssetsActivity;
import com.dravovia.dravovia.ui.activity.BankCardActivity;
import com.dravovia.dravovia.ui.activity.BindWxZfbActivity;
import com.dravovia.dravovia.ui.activity.WithdrawalApplyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The withdrawal and its rules: from the assets screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /** Assets' withdraw button, as the user taps it once the balance is shown. */
    private static WithdrawalApplyActivity openApply(AssetsActivity assets) {
        TestSupport.waitFor(() -> ((TextView) assets.findViewById(R.id.tv_total_assets)).length() > 0);
        assets.findViewById(R.id.tv_withdrawal).performClick();
        ShadowActivity.IntentForResult started = shadowOf(assets).getNextStartedActivityForResult();
        // The apply screen must be started for result with request code 10003, so that the assets
        // screen gets its result when it finishes.
        assertEquals(10003, started.requestCode);
        return Robolectric.buildActivity(WithdrawalApplyActivity.class, started.intent).setup().get();
    }

    private static void waitForAmounts(WithdrawalApplyActivity apply) {
        // Amount rows can only be tapped once the adapter holds all three choices, so every test
        // waits for this before tapping.
        TestSupport.waitFor(() -> ((RecyclerView) apply.findViewById(R.id.rv_withdrawal_amount)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void alipayWithoutBindingGoesToBindingAndBack() throws Exception {
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        WithdrawalApplyActivity apply = openApply(assets);
        // 128.50 is the signed-in user's balance, passed on from the assets screen.
        assertEquals("128.50", ((TextView) apply.findViewById(R.id.tv_current_balance)).getText().toString());
        waitForAmounts(apply);
        // With the default amount and channel, applying first asks to bind an account; confirming
        // starts the binding screen with index 2.
        apply.findViewById(R.id.stv_apply).performClick();
        Money.confirm();
        Intent bind = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(BindWxZfbActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("index", 0));

        // the binding screen's work (SMS code + Alipay sign-in) done on the server, then its RESULT_OK
        TestSupport.post("v1.login/getCode", "mobile", "13800000000", "sms_event", "6");
        // The verification code is the one the server last recorded for that number.
        TestSupport.post("v1.user/bindAlipay", "code", "a1", "vercode", TestSupport.server().lastCode("13800000000"));
        shadowOf(apply).receiveResult(bind, Activity.RESULT_OK, null);
        TestSupport.waitFor(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The balance going from 128.50 to 118.50 shows that 10.00 was withdrawn, the default
        // amount, once the binding came back with RESULT_OK.
        assertTrue(TestSupport.post("v1.UserBalance/center").contains("\"account_balance\":\"118.50\""));
    }

    @Test
    public void bankCardWithdrawalChecksEachFieldAndRefreshesAssets() throws Exception {
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        WithdrawalApplyActivity apply = openApply(assets);
        waitForAmounts(apply);
        // Amount row 1 is 50, as the money extra shows. Channel row 1 leads to the bank-card
        // screen instead of withdrawing at once.
        Money.row(apply.findViewById(R.id.rv_withdrawal_amount), 1).performClick();
        Money.row(apply.findViewById(R.id.rv_withdrawal_select), 1).performClick();
        apply.findViewById(R.id.stv_apply).performClick();
        ShadowActivity.IntentForResult started = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals("50", started.intent.getStringExtra("money"));

        BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class, started.intent).setup().get();
        int[] fields = {R.id.set_payee_name, R.id.set_name_of_bank, R.id.set_number_of_bank};
        int[] hints = {R.string.assets_payee_name_hint, R.string.assets_name_of_bank_hint, R.string.assets_number_of_bank_hint};
        // Each pass submits with the fields filled so far, expects the hint for the first empty
        // field, and then fills it: payee name, then bank name, then card number.
        for (int i = 0; i < fields.length; i++) {
            bank.findViewById(R.id.stv_apply).performClick();
            assertEquals(bank.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) bank.findViewById(fields[i])).setText("6222 " + i);
        }
        bank.findViewById(R.id.stv_apply).performClick();
        TestSupport.waitFor(bank::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());

        // The apply screen finishes as soon as the bank-card result arrives, and its own result
        // code is passed on to the assets screen.
        shadowOf(apply).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());
        shadowOf(assets).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), null);
        // Once the assets screen reloads, 128.50 - 50 = 78.50.
        TestSupport.waitFor(() -> "78.50".equals(((TextView) assets.findViewById(R.id.tv_total_assets)).getText().toString()));
    }

    @Test
    public void amountAboveBalanceIsRefusedAndTheScreenStays() {
        // The second seeded user has a bound account and a balance of 0.00, so the default amount
        // is above the balance.
        Money.signInSecond();
        Intent intent = new Intent().putExtra("account_balance", "0.00");
        WithdrawalApplyActivity apply = Robolectric.buildActivity(WithdrawalApplyActivity.class, intent).setup().get();
        waitForAmounts(apply);
        apply.findViewById(R.id.stv_apply).performClick();
        // String.valueOf turns the toast's text, which is a CharSequence, into a String that the
        // expected message can equal.
        TestSupport.waitFor(() -> "提现金额超过余额".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refusal keeps the apply screen open.
        assertFalse(apply.isFinishing());
    }
}
