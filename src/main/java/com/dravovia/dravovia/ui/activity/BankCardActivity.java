/*
 * Collects payee name, bank name and card number for a withdrawal whose amount arrives in the
 * "money" extra, and submits them in one request. onClick validates the amount and each field in
 * form order, then applyMoney posts them with transfer channel 3. Success returns RESULT_OK and
 * closes the screen, while failure shows the error message and keeps the form.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.WithdrawalApplyApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.http.model.HttpData;

import app.util.AppUtils;

import toast.ToastUtils;

public class BankCardActivity extends AppActivity {
    private ShapeEditText mSetPayeeName;
    private ShapeEditText mSetNameOfBank;
    private ShapeEditText mSetNumberOfBank;
    /**
     * Passed in by the caller as text and sent unchanged; it is only checked for emptiness, never
     * parsed.
     */
    private String money;
    private ShapeTextView mStvApply;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_bankcard;
    }

    @Override
    public void initData() {
        money = getString("money");
    }

    @Override
    public void initView() {
        mSetPayeeName = findViewById(R.id.set_payee_name);
        mSetNameOfBank = findViewById(R.id.set_name_of_bank);
        mSetNumberOfBank = findViewById(R.id.set_number_of_bank);
        mStvApply = findViewById(R.id.stv_apply);
        setOnClickListener(mStvApply);
    }

    @Override
    public void onClick(View v) {
        if (v == mStvApply) {
            // Checks stop at the first empty value, so the user is told about one missing field at
            // a time, in form order.
            if (AppUtils.isEmptyText(money)) {
                ToastUtils.show(R.string.assets_withdrawal_amount_hint);
                return;
            }
            // Each field is taken as typed; AppUtils.isEmptyText alone decides whether it counts
            // as missing.
            String name = mSetPayeeName.getText().toString();
            if (AppUtils.isEmptyText(name)) {
                ToastUtils.show(R.string.assets_payee_name_hint);
                return;
            }
            String bank = mSetNameOfBank.getText().toString();
            if (AppUtils.isEmptyText(bank)) {
                ToastUtils.show(R.string.assets_name_of_bank_hint);
                return;
            }
            String number = mSetNumberOfBank.getText().toString();
            if (AppUtils.isEmptyText(number)) {
                ToastUtils.show(R.string.assets_number_of_bank_hint);
                return;
            }
            applyMoney(money,name,bank,number);
        }
    }
    //申请提现
    private void applyMoney(String money,String name,String bank,String number) {
        // The progress dialog is hidden on both the success and the failure path.
        showDialog();
        EasyHttp.post(this)
                .api(new WithdrawalApplyApi()
                        .setMoney(money)
                        .setBankUserName(name)
                        .setBankName(bank)
                        .setBankNo(number)
                        .setTransferChannel(3)
                )
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> data) {
                        hideDialog();
                        ToastUtils.show(R.string.assets_apply_success);
                        // Lets the calling screen know a withdrawal was submitted before this one
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
