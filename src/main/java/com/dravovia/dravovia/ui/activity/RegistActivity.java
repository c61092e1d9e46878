/*
 * Registration screen: the user agrees to the terms, enters a phone number, requests an SMS code
 * and sets a password twice before the account is created. initView builds the clickable agreement
 * and privacy links and sends every button to onClick, which checks input in a fixed order and
 * then calls getSmsCode or regist. Both requests read the shared countryCode field. The area
 * picker, opened from onClick through the launcher created in initData, updates that field. On a
 * successful registration the returned user is stored in MMKV, its token becomes a common EasyHttp
 * parameter, and MainActivity replaces this screen.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.GetCodeApi;
import com.dravovia.dravovia.api.RegistApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.CountdownView;
import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import json.GsonUtils;

import toast.ToastUtils;

import app.util.AppUtils;

/**
 * 注册
 */
public class RegistActivity extends AppActivity {

    private ImageView mIvBack;
    private TextView mTvAreaNo;
    private ShapeEditText mSetPhone;
    private EditText mEtCode;
    private CountdownView mTvGetCode;
    private EditText mEtEnterPwd;
    private ImageView mIvPwdLock;
    private EditText mEtEnterPwdAgain;
    private ImageView mIvAgainLock;
    private AppCompatCheckBox mCbLogin;
    private ShapeTextView mStvRegist;
    private TextView mTvGoLogin;
    //是否显示密码
    private boolean isPwdVisible;
    /**
     * Visibility flag for the confirmation field, toggled by mIvAgainLock independently of
     * isPwdVisible.
     */
    private boolean isSecondPwdVisible;
    /**
     * Dial code without the "+". It starts as "86", is replaced by the area picker result, is sent
     * with the code and registration requests and is shown as "+" plus the code.
     */
    private String countryCode = "86";
    /**
     * Opens SelectAreaActivity and receives its result; it stays null until initData registers it,
     * so the area button relies on initData having run.
     */
    private ActivityResultLauncher<Intent> getAreaCodeLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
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
        mCbLogin = findViewById(R.id.cb_login);
        TextView mTvService = findViewById(R.id.tv_service);
        mStvRegist = findViewById(R.id.stv_regist);
        mTvGoLogin = findViewById(R.id.tv_go_login);
        mTvAreaNo = findViewById(R.id.tv_area_no);
        // LinkMovementMethod routes touches to the ClickableSpans below; without it the links
        // would be drawn but would ignore taps. The transparent highlight keeps a pressed link
        // from getting a colored background.
        mTvService.setMovementMethod(LinkMovementMethod.getInstance());
        mTvService.setHighlightColor(Color.TRANSPARENT);
        // The format string takes the agreement and policy texts as its two arguments, so both
        // texts appear word for word inside wholeTxt and can be found later with indexOf.
        String wholeTxt = String.format(getString(R.string.login_service_private),
                getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy));
        SpannableString spannableString = new SpannableString(wholeTxt);
        String agreementTxt = getString(R.string.login_user_agreement);
        String policyTxt = getString(R.string.login_privacy_policy);
        // Opens the user agreement page in the in-app browser, titled with the agreement text.
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtils.openBrowser(RegistActivity.this, agreementTxt, "https://m.company.example/index/serviceAgreements", 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegistActivity.this, R.color.color_9A1E2E)); // 设置颜色
                ds.setUnderlineText(false);
            }
        };
        // Same as the agreement span, but opens the privacy policy page with the policy text as
        // title.
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtils.openBrowser(RegistActivity.this, policyTxt, "https://m.company.example/index/privacyAgreements", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegistActivity.this, R.color.color_9A1E2E)); // 设置颜色
                ds.setUnderlineText(false);
            }
        };
        // Span ranges come from where each text sits in the formatted sentence. For a sentence
        // "Agree to A and B" with agreement text "A", the start is 9 and the end is 10, so only
        // that word becomes clickable. Both texts must occur in wholeTxt for setSpan to get valid
        // offsets.
        int startIndex1 = wholeTxt.indexOf(agreementTxt);
        int endIndex1 = startIndex1 + agreementTxt.length();
        int startIndex2 = wholeTxt.indexOf(policyTxt);
        int endIndex2 = startIndex2 + policyTxt.length();
        spannableString.setSpan(agreementClickableSpan, wholeTxt.indexOf(agreementTxt), endIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(policyClickableSpan, wholeTxt.indexOf(policyTxt), endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvService.setText(spannableString);
        // The service text is not listed because its links handle taps through the spans; every
        // view listed here is handled in onClick.
        setOnClickListener(mIvBack, mTvGetCode, mIvPwdLock, mIvAgainLock, mStvRegist, mTvGoLogin,mTvAreaNo);
    }

    @Override
    public void onClick(View v) {
        // Getting a code needs the agreement checkbox ticked and a non-empty phone. The phone must
        // also pass AppUtils.isPhoneNumber, but only while the dial code is 86; for any other
        // code, such as 852, the format check is skipped.
        if (v == mTvGetCode) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint),
                        getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86")){
                if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(getString(R.string.login_enter_phone1));
                    return;
                }
            }
            getSmsCode(phone);
        } else if (v == mStvRegist) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint),
                        getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86")){
                if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(getString(R.string.login_enter_phone1));
                    return;
                }
            }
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
            regist(phone, code, pwd, pwdAgain);
        } else if (v == mTvGoLogin || v == mIvBack) {
            finish();
        } else if (v == mIvPwdLock) {
            // Each tap flips the flag. When visible, the field shows plain text through
            // HideReturnsTransformationMethod with the nosee icon; when hidden, it masks the text
            // and shows the see icon.
            isPwdVisible = !isPwdVisible;
            if (isPwdVisible) {
                mEtEnterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtEnterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_see);
            }
            // Moves the cursor back to the end of the text after the display mode switch.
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
        }else if (v == mTvAreaNo){
            // The chosen dial code comes back through the getAreaCodeLauncher callback set up in
            // initData.
            Intent intent = new Intent(this, SelectAreaActivity.class);
            getAreaCodeLauncher.launch(intent);
        }
    }

    /**
     * Posts an SMS code request for the phone with event 4 and the current countryCode, showing a
     * dialog while it runs. Success starts the countdown on the get-code view. Failure finishes
     * the countdown and shows the exception message inside the code-error hint.
     */
    private void getSmsCode(String phone) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCodeApi()
                        .setMobile(phone)
                        .setSmsEvent(4)
                        .setCountryCode(countryCode))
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
     * Posts the phone, SMS code, both passwords and countryCode, with a dialog shown until the
     * reply arrives. A failure only toasts the exception message and leaves the form as entered.
     */
    private void regist(String phone, String code, String pwd, String pwdAgain) {
        showDialog();
        EasyHttp.post(this)
                .api(new RegistApi()
                        .setMobile(phone)
                        .setCode(code)
                        .setPassword(pwd)
                        .setSecondPassword(pwdAgain)
                        .setCountryCode(countryCode))
                .request(new OnHttpListener<HttpData<UserBean>>() {

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        hideDialog();
                        ToastUtils.show(getString(R.string.login_success));
                        // The user JSON is stored, its token set as the common "token" request
                        // parameter and setPushAlias called only when the reply carries a user
                        // with a non-zero id. Otherwise these steps are skipped, but MainActivity
                        // is still opened.
                        if (result != null && result.getData() != null && result.getData().getId() != 0) {
                            MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", GsonUtils.getGson().toJson(result.getData()));
                            EasyConfig.getInstance().addParam("token", result.getData().getToken());
                            AppApplication.getInstance().setPushAlias();
                        }
                        // Finishing after starting MainActivity removes this screen from the back
                        // stack.
                        startActivity(MainActivity.class);
                        finish();
                    }
                });
    }

    @Override
    public void initData() {
        // Registered here so the area button in onClick has a launcher; the Activity Result API
        // accepts registrations only before the activity is started.
        getAreaCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result carrying an Intent changes countryCode. A cancelled picker
                // keeps the previous code (86 at first) and leaves the "+" label unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        countryCode = result.getData().getStringExtra("country_code");
                        mTvAreaNo.setText("+" + countryCode);
                    }
                }
            }
        });
    }
}
