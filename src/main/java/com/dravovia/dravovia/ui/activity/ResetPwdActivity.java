/*
 * Password reset for the signed-in account: the user requests an SMS code and enters a new
 * password twice, and there is no phone field because the mobile comes from
 * AppUtils.getUserMobile. initData shows that number through AppUtils.maskPhone. onClick checks
 * the input and dispatches, while getSmsCode and forgetPwd make the two POST requests. forgetPwd's
 * success callback tears down the stored session state and then opens LoginActivity.
 */
package com.dravovia.dravovia.ui.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.ForgetPwdApi;
import com.dravovia.dravovia.api.GetCodeApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.CountdownView;
import com.tencent.mmkv.MMKV;

import manager.ActivityStack;

import toast.ToastUtils;

import app.util.AppUtils;

/**
 * Resets the password of the phone from AppUtils.getUserMobile(); no phone number is typed here. On
 * success the session is cleared, every open screen is closed and login is shown.
 */
public class ResetPwdActivity extends AppActivity {

    private ImageView mIvBack;
    private EditText mEtCode;
    private CountdownView mTvGetCode;
    private EditText mEtEnterPwd;
    private ImageView mIvPwdLock;
    private EditText mEtEnterPwdAgain;
    private ImageView mIvAgainLock;
    private ShapeTextView mStvRegist;
    private TextView mTvTitle;
    private TextView mTvPhone;
    //是否显示密码
    private boolean isPwdVisible;
    /**
     * Visibility flag for the confirmation field, toggled by mIvAgainLock independently of
     * isPwdVisible.
     */
    private boolean isSecondPwdVisible;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtEnterPwd = findViewById(R.id.et_enter_pwd);
        mIvPwdLock = findViewById(R.id.iv_pwd_lock);
        mEtEnterPwdAgain = findViewById(R.id.et_enter_pwd_again);
        mIvAgainLock = findViewById(R.id.iv_again_lock);
        mStvRegist = findViewById(R.id.stv_regist);
        mTvTitle = findViewById(R.id.tv_title);
        mTvPhone = findViewById(R.id.tv_phone);
        // Only these five views are routed to onClick; the phone label is for display only.
        setOnClickListener(mIvBack, mTvGetCode, mIvPwdLock, mIvAgainLock, mStvRegist);
    }

    @Override
    public void initData() {
        mTvPhone.setText(String.format(getString(R.string.reset_pwd_phone), AppUtils.maskPhone(AppUtils.getUserMobile())));
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mIvPwdLock) {
            // Same toggle as on the registration screen. Visible uses plain text and the nosee
            // icon, hidden masks the text with the see icon, and the cursor is then put back at
            // the end.
            isPwdVisible = !isPwdVisible;
            if (isPwdVisible) {
                mEtEnterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtEnterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_see);
            }
            mEtEnterPwd.setSelection(mEtEnterPwd.getText().length());
        } else if (v == mIvAgainLock) {
            isSecondPwdVisible = !isSecondPwdVisible;
            if (isSecondPwdVisible) {
                mEtEnterPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvAgainLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtEnterPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvAgainLock.setImageResource(R.mipmap.icon_regist_see);
            }
            mEtEnterPwdAgain.setSelection(mEtEnterPwdAgain.getText().length());
        } else if (v == mTvGetCode) {
            // Unlike registration, a code can be requested with no agreement or phone checks,
            // because the number is taken from AppUtils.getUserMobile.
            getSmsCode();
        } else if (v == mStvRegist) {
            // Checks run in this order: code, password, password rule, confirmation, confirmation
            // rule, match. The first failure toasts and returns before any request is made.
            String code = mEtCode.getText().toString();
            if (AppUtils.isEmptyText(code)) {
                ToastUtils.show(getString(R.string.login_enter_code));
                return;
            }
            String pwd = mEtEnterPwd.getText().toString();
            if (AppUtils.isEmptyText(pwd)) {
                ToastUtils.show(getString(R.string.regist_enter_pwd));
                return;
            }
            if (!AppUtils.isValidPassword(pwd)) {
                ToastUtils.show(R.string.regist_pwd_request);
                return;
            }
            String pwdAgain = mEtEnterPwdAgain.getText().toString();
            if (AppUtils.isEmptyText(pwdAgain)) {
                ToastUtils.show(getString(R.string.regist_enter_pwd_again));
                return;
            }
            if (!AppUtils.isValidPassword(pwdAgain)) {
                ToastUtils.show(R.string.regist_pwd_request);
                return;
            }
            if (!pwd.equals(pwdAgain)) {
                ToastUtils.show(R.string.regist_two);
                return;
            }
            forgetPwd(code, pwd, pwdAgain);
        }
    }

    /**
     * Requests a code for the stored mobile with event 5. Success starts the countdown; failure
     * finishes it and shows the exception message through the code-error hint.
     */
    private void getSmsCode() {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCodeApi()
                        .setMobile(AppUtils.getUserMobile())
                        .setSmsEvent(5))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        mTvGetCode.startCountdown();
                        hideDialog();
                        ToastUtils.show(R.string.login_code_send_hint);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        mTvGetCode.finishCountdown();
                        hideDialog();
                        ToastUtils.show(String.format(getString(R.string.login_code_error_hint), e.getMessage()));
                    }
                });
    }

    /**
     * Sends the stored mobile and stored country code with the code and both passwords. On failure
     * only the exception message is shown and the user stays on this screen.
     */
    private void forgetPwd(String code, String pwd, String pwdAgain) {
        showDialog();
        EasyHttp.post(this)
                .api(new ForgetPwdApi()
                        .setMobile(AppUtils.getUserMobile())
                        .setCode(code)
                        .setPassword(pwd)
                        .setSecondPassword(pwdAgain)
                        .setCountryCode(AppUtils.getUserCountryCode()))
                .request(new OnHttpListener<HttpData<UserBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        hideDialog();
                        ToastUtils.show(getString(R.string.reset_pwd_success));
                        // After success the push alias is removed, the stored user JSON is
                        // overwritten with an empty string and the shared "token" request
                        // parameter is set to empty. Later requests therefore no longer carry the
                        // old token.
                        AppApplication.getInstance().deletePushAlias();
                        MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", "");
                        EasyConfig.getInstance().addParam("token", "");
                        // A BusBean of type 2 is posted to RxBus subscribers before the activity
                        // stack is cleared.
                        BusBean busBean = new BusBean();
                        busBean.setType(2);
                        RxBus.getDefault().post(busBean);
                        // All activities tracked by ActivityStack are finished, then LoginActivity
                        // is started as a fresh screen.
                        ActivityStack.getInstance().finishAllActivities();
                        startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

}
