/*
 * Drives a password reset screen where the user enters a phone number, picks an optional country
 * code, requests an SMS code, and types a new password twice before it is posted to the server.
 * The countryCode field is shared state: the area picker result writes it, and the phone check,
 * the code request and the reset request all read it. The request button runs getSmsCode and the
 * submit button runs forgetPwd, each only after the inputs pass validation in onClick. On a
 * successful reset the screen finishes with RESULT_OK and hands the phone number back to the
 * activity that opened it.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.ForgetPwdApi;
import com.dravovia.dravovia.api.GetCodeApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.CountdownView;

import toast.ToastUtils;

import app.util.AppUtils;

public class ForgetPwdActivity extends AppActivity {
    private ImageView mIvBack;
    private ShapeEditText mSetPhone;
    private EditText mEtCode;
    private CountdownView mTvGetCode;
    private EditText mEtEnterPwd;
    private ImageView mIvPwdLock;
    private EditText mEtEnterPwdAgain;
    private ImageView mIvAgainLock;
    private ShapeTextView mStvRegist;
    /**
     * Records which transformation was last applied to the first password field; it starts false,
     * so the first tap on the lock icon switches to plain text.
     */
    private boolean isPwdVisible;
    private boolean isSecondPwdVisible;
    private TextView mTvAreaNo;
    /**
     * Starts as "86" and is only replaced by the value returned from the area picker; it decides
     * whether the phone format check runs and is sent with both requests.
     */
    private String countryCode = "86";
    /**
     * Registered in initData and launched from onClick when the area label is tapped.
     */
    private ActivityResultLauncher<Intent> getAreaCodeLauncher;

    @Override
    public void initData() {
        // Receives the country code picked in SelectAreaActivity
        getAreaCodeLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            countryCode = result.getData().getStringExtra("country_code");
                            // Shows the chosen code with a plus sign, so a returned "1" displays
                            // as "+1".
                            mTvAreaNo.setText("+" + countryCode);
                        }
                    }
                });
    }

    @Override
    public void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mSetPhone = findViewById(R.id.set_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtEnterPwd = findViewById(R.id.et_enter_pwd);
        mIvPwdLock = findViewById(R.id.iv_pwd_lock);
        mEtEnterPwdAgain = findViewById(R.id.et_enter_pwd_again);
        mIvAgainLock = findViewById(R.id.iv_again_lock);
        mStvRegist = findViewById(R.id.stv_regist);
        mTvAreaNo = findViewById(R.id.tv_area_no);
        // Every view handled in onClick is registered here, so a new clickable view must be added
        // to this call as well.
        setOnClickListener(mIvBack, mTvGetCode, mIvPwdLock, mIvAgainLock, mStvRegist, mTvAreaNo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void onClick(View view) {
        if (view == mIvBack) {
            finish();
        } else if (view == mIvPwdLock) {
            isPwdVisible = !isPwdVisible;
            if (isPwdVisible) {
                mEtEnterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtEnterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_see);
            }
            // Moves the cursor to the end of the entered text so that typing continues after the
            // last character once the transformation has changed.
            mEtEnterPwd.setSelection(mEtEnterPwd.getText().length());
        } else if (view == mIvAgainLock) {
            // Same toggle as above, kept with its own flag so each password field is shown or
            // hidden independently.
            isSecondPwdVisible = !isSecondPwdVisible;
            if (isSecondPwdVisible) {
                mEtEnterPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvAgainLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtEnterPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvAgainLock.setImageResource(R.mipmap.icon_regist_see);
            }
            mEtEnterPwdAgain.setSelection(mEtEnterPwdAgain.getText().length());
        } else if (view == mTvGetCode) {
            // The phone number is validated again on submit, because a code may have been
            // requested before the number or country code was edited.
            String mobile = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(mobile)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            // The number format is only checked for country code 86
            if (countryCode.equals("86")) {
                if (!AppUtils.isPhoneNumber(mobile)) {
                    ToastUtils.show(getString(R.string.login_enter_phone1));
                    return;
                }
            }
            getSmsCode(mobile);
        } else if (view == mStvRegist) {
            String mobile = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(mobile)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86")) {
                if (!AppUtils.isPhoneNumber(mobile)) {
                    ToastUtils.show(getString(R.string.login_enter_phone1));
                    return;
                }
            }
            // Checks run in a fixed order and the first failure shows its message and stops. For
            // example, "abc123" and "abc124" pass every earlier check and end at the mismatch
            // message, but only if isValidPassword accepts both.
            String code = mEtCode.getText().toString();
            if (AppUtils.isEmptyText(code)) {
                ToastUtils.show(getString(R.string.login_enter_code));
                return;
            }
            String password = mEtEnterPwd.getText().toString();
            if (AppUtils.isEmptyText(password)) {
                ToastUtils.show(getString(R.string.regist_enter_pwd));
                return;
            }
            if (!AppUtils.isValidPassword(password)) {
                ToastUtils.show(R.string.regist_pwd_request);
                return;
            }
            String passwordAgain = mEtEnterPwdAgain.getText().toString();
            if (AppUtils.isEmptyText(passwordAgain)) {
                ToastUtils.show(getString(R.string.regist_enter_pwd_again));
                return;
            }
            if (!AppUtils.isValidPassword(passwordAgain)) {
                ToastUtils.show(R.string.regist_pwd_request);
                return;
            }
            if (!password.equals(passwordAgain)) {
                ToastUtils.show(R.string.regist_two);
                return;
            }
            // The confirmation is sent too, although at this point it always equals the password.
            forgetPwd(mobile, code, password, passwordAgain);
        } else if (view == mTvAreaNo) {
            Intent intent = new Intent(ForgetPwdActivity.this, SelectAreaActivity.class);
            getAreaCodeLauncher.launch(intent);
        }
    }

    /**
     * Shows the loading dialog before the post, and hides it in both the success and failure
     * callbacks so it never stays on screen.
     */
    private void forgetPwd(String mobile, String code, String password, String passwordAgain) {
        showDialog();
        EasyHttp.post(this).api(new ForgetPwdApi()
                .setMobile(mobile)
                .setCode(code)
                .setPassword(password)
                .setSecondPassword(passwordAgain)
                .setCountryCode(countryCode)).request(new OnHttpListener<HttpData<UserBean>>() {
            @Override
            public void onHttpSuccess(HttpData<UserBean> result) {
                hideDialog();
                ToastUtils.show(getString(R.string.login_forget_pwd_success));
                Intent intent = new Intent();
                // The caller can read the number under the "mobile" extra, for example to prefill
                // its own phone field.
                intent.putExtra("mobile", mobile);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onHttpFail(Exception e) {
                hideDialog();
                // The server or network error text is shown to the user as it is.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Asks the server to send a code to the number, passing the fixed event value 5 and the
     * current country code.
     */
    private void getSmsCode(String mobile) {
        showDialog();
        EasyHttp.post(this).api(new GetCodeApi()
                .setMobile(mobile)
                .setSmsEvent(5)
                .setCountryCode(countryCode)).request(new OnHttpListener<HttpData<Void>>() {
            @Override
            public void onHttpSuccess(HttpData<Void> result) {
                // The countdown only starts after the server accepts the request, so a failed
                // request leaves the button usable at once.
                mTvGetCode.startCountdown();
                hideDialog();
                ToastUtils.show(R.string.login_code_send_hint);
            }

            @Override
            public void onHttpFail(Exception e) {
                // Resets the countdown view on failure so the user can try again immediately.
                mTvGetCode.finishCountdown();
                hideDialog();
                // The error message is inserted into the localized hint through String.format.
                ToastUtils.show(String.format(getString(R.string.login_code_error_hint), e.getMessage()));
            }
        });
    }
}
