/*
 * Signs a user in by one of four routes: account and password, phone plus an SMS code, WeChat
 * authorization, or Alipay authorization. The two form routes are checked in onClick and sent
 * through login. The two third-party routes end in loginWithCode: WeChat hands back its code
 * through an RxBus event, and Alipay through an OpenAuthTask callback. On success the user JSON is
 * saved in MMKV and the token is added as a global EasyHttp parameter before moving on. The
 * checkType and countryCode fields are shared state that choose which request fields are sent and
 * which checks run.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.OpenAuthTask;
import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.GetCodeApi;
import com.dravovia.dravovia.api.LoginApi;
import com.dravovia.dravovia.api.LoginByWxApi;
import com.dravovia.dravovia.api.LoginByZfbApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.CountdownView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.dialog.MessageDialogs;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import json.GsonUtils;

import toast.ToastUtils;

import app.util.AppUtils;

/**
 * The base activity calls getLayoutId, initView and initData; every click registered in initView
 * is routed to the single onClick dispatcher below.
 */
public class LoginActivity extends AppActivity {

    /**
     * Holds the account name in password mode and the phone number in SMS mode; the same text goes
     * to setAccount or setMobile depending on checkType.
     */
    private ShapeEditText mSetPhone;
    private EditText mEtPassword;
    private EditText mEtCode;
    private CountdownView mTvGetCode;
    private ShapeTextView mStvLogin;
    private AppCompatCheckBox mCbLogin;
    private TextView mTvService;
    private RelativeLayout mRlAccountPassword;
    private TextView mTvAccountPassword;
    private ImageView mIvAccountPassword;
    private TextView mTvPhone;
    private RelativeLayout mRlPhone;
    private ImageView mIvPhone;
    private ShapeLinearLayout mSllCode;
    private LinearLayout mLlLoginType;
    private TextView mTvGoRegister;
    private TextView mTvForgetPwd;
    private ShapeLinearLayout mSllEnterPwd;
    private ImageView mIvPwdLock;
    private ImageView mIvLoginWx;
    private ImageView mIvLoginZfb;
    private TextView mTvAreaNo;
    /**
     * Tracks whether the password is currently shown in plain text; each tap on mIvPwdLock flips
     * it.
     */
    private boolean isPwdVisible = false;
    // 2 = account and password, 1 = phone and SMS code
    private int checkType = 2;
    /**
     * Country code sent with the SMS and login requests and replaced by the area picker result;
     * local phone-format validation runs only while it equals "86".
     */
    private String countryCode = "86";
    /**
     * Created lazily on the first WeChat login and detached in onDestroy.
     */
    private IWXAPI wxApi;
    /**
     * Both launchers are registered in initData, which must run before the activity reaches
     * STARTED, as the Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> forgetPwdLauncher;
    private ActivityResultLauncher<Intent> getAreaCodeLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // These lookups must come before setOnClickListener and the span setup below, which use
        // these fields.
        mSetPhone = findViewById(R.id.set_phone);
        mEtPassword = findViewById(R.id.et_password);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mStvLogin = findViewById(R.id.stv_login);
        mCbLogin = findViewById(R.id.cb_login);
        mTvService = findViewById(R.id.tv_service);
        mRlAccountPassword = findViewById(R.id.rl_account_password);
        mTvAccountPassword = findViewById(R.id.tv_account_password);
        mIvAccountPassword = findViewById(R.id.iv_account_password);
        mTvPhone = findViewById(R.id.tv_phone);
        mRlPhone = findViewById(R.id.rl_phone);
        mIvPhone = findViewById(R.id.iv_phone);
        mSllCode = findViewById(R.id.sll_code);
        mLlLoginType = findViewById(R.id.ll_login_type);
        mTvGoRegister = findViewById(R.id.tv_go_register);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        mSllEnterPwd = findViewById(R.id.sll_enter_pwd);
        mIvPwdLock = findViewById(R.id.iv_pwd_lock);
        mIvLoginWx = findViewById(R.id.iv_login_wx);
        mIvLoginZfb = findViewById(R.id.iv_login_zfb);
        mTvAreaNo = findViewById(R.id.tv_area_no);
        // LinkMovementMethod lets the ClickableSpans receive taps, and a highlight color of 0
        // stops the tapped range from being tinted.
        mTvService.setMovementMethod(LinkMovementMethod.getInstance());
        mTvService.setHighlightColor(0);
        // The formatted text must contain both link strings, because the span offsets below come
        // from indexOf on it. Only the first match of each string is linked.
        String sourceText = String.format(getString(R.string.login_service_private), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy));
        SpannableString spannableString = new SpannableString(sourceText);
        String agreement = getString(R.string.login_user_agreement);
        String privacy = getString(R.string.login_privacy_policy);
        // Opens the user agreement page in the in-app browser, passing 1 to openBrowser; the
        // privacy span below passes 2.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppUtils.openBrowser(LoginActivity.this, agreement, "https://m.app.example/index/serviceAgreements", 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_9A1E2E));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppUtils.openBrowser(LoginActivity.this, privacy, "https://m.app.example/index/privacyAgreements", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_9A1E2E));
                ds.setUnderlineText(false);
            }
        };
        // The end offset is the first index of the text plus its length. For example, if the
        // agreement text starts at 10 and is 6 characters long, the span covers 10 to 16, end
        // excluded.
        int start0 = sourceText.indexOf(agreement);
        int end0 = start0 + agreement.length();
        int start1 = sourceText.indexOf(privacy);
        int end1 = start1 + privacy.length();
        spannableString.setSpan(agreementSpan, sourceText.indexOf(agreement), end0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, sourceText.indexOf(privacy), end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvService.setText(spannableString);
        setOnClickListener(mTvGetCode, mStvLogin, mRlAccountPassword, mRlPhone, mTvGoRegister, mTvForgetPwd, mIvPwdLock, mIvLoginWx, mIvLoginZfb, mTvAreaNo);
        // Receives the WeChat authorization result. Events of type 7 carry the code as a String
        // message, and it is exchanged through loginWithCode with type 1, which selects
        // LoginByWxApi. This subscription is removed in onDestroy.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean bean) {
                if (bean != null) {
                    if (bean.getType() == 7) {
                        String code = (String) bean.getMsg();
                        loginWithCode(code, 1);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        mLlLoginType.setVisibility(View.VISIBLE);
        // Forget-password flow: if the activity returns OK with a "mobile" extra, it is put into
        // the account or phone field so the user can sign in directly.
        forgetPwdLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null) {
                        String phone = result.getData().getStringExtra("mobile");
                        mSetPhone.setText(phone);
                    }
                }
            }
        });
        // Area picker: a successful result replaces countryCode and shows it with a leading "+".
        // That changes both the validation rules and the request fields.
        getAreaCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null) {
                        countryCode = result.getData().getStringExtra("country_code");
                        mTvAreaNo.setText("+" + countryCode);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Before an SMS code is requested, the agreement box must be checked and the phone must be
        // non-empty. For "86" the phone must also pass isPhoneNumber; for other codes any
        // non-empty text is sent.
        if (view == mTvGetCode) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86") && !AppUtils.isPhoneNumber(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone1));
                return;
            }
            getSmsCode(phone);
        } else if (view == mStvLogin) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(checkType == 2 ? R.string.login_enter_account : R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86")) {
                if (!AppUtils.isPhoneNumber(phone) && checkType == 1) {
                    ToastUtils.show(getString(R.string.login_enter_phone1));
                    return;
                }
            }
            String code = mEtCode.getText().toString();
            String password = mEtPassword.getText().toString();
            if (AppUtils.isEmptyText(code) && checkType == 1) {
                ToastUtils.show(getString(R.string.login_enter_code));
                return;
            }
            if (AppUtils.isEmptyText(password) && checkType == 2) {
                ToastUtils.show(getString(R.string.login_enter_password));
                return;
            }
            login(phone, code, password);
        } else if (view == mRlAccountPassword) {
            checkType = 2;
            mTvAccountPassword.setTextColor(ContextCompat.getColor(this, R.color.black));
            mIvAccountPassword.setVisibility(View.VISIBLE);
            mTvAccountPassword.setTypeface(null, Typeface.BOLD);
            mTvAccountPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvPhone.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mIvPhone.setVisibility(View.INVISIBLE);
            mTvPhone.setTypeface(null, Typeface.NORMAL);
            mTvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mSetPhone.setHint(R.string.login_enter_account);
            mEtCode.setHint(R.string.login_enter_password);
            mSllCode.setVisibility(View.GONE);
            mSllEnterPwd.setVisibility(View.VISIBLE);
        } else if (view == mRlPhone) {
            checkType = 1;
            mTvAccountPassword.setTextColor(ContextCompat.getColor(this, R.color.color_9B9B9B));
            mIvAccountPassword.setVisibility(View.INVISIBLE);
            mTvAccountPassword.setTypeface(null, Typeface.NORMAL);
            mTvAccountPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTvPhone.setTextColor(ContextCompat.getColor(this, R.color.black));
            mIvPhone.setVisibility(View.VISIBLE);
            mTvPhone.setTypeface(null, Typeface.BOLD);
            mTvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mSetPhone.setHint(R.string.login_enter_phone);
            mEtCode.setHint(R.string.login_enter_code);
            mSllCode.setVisibility(View.VISIBLE);
            mSllEnterPwd.setVisibility(View.GONE);
        } else if (view == mTvGoRegister) {
            startActivity(RegistActivity.class);
        } else if (view == mTvForgetPwd) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            forgetPwdLauncher.launch(intent);
        } else if (view == mIvPwdLock) {
            // Swaps between plain and masked password display and updates the eye icon.
            isPwdVisible = !isPwdVisible;
            if (isPwdVisible) {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_nosee);
            } else {
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvPwdLock.setImageResource(R.mipmap.icon_regist_see);
            }
            // Puts the cursor back at the end of the password, since changing the transformation
            // method can move it.
            mEtPassword.setSelection(mEtPassword.getText().length());
        } else if (view == mIvLoginWx) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            loginByWx();
        } else if (view == mIvLoginZfb) {
            if (!mCbLogin.isChecked()) {
                ToastUtils.show(String.format(getString(R.string.login_service_private_hint), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy)));
                return;
            }
            loginByZfb();
        } else if (view == mTvAreaNo) {
            Intent intent = new Intent(this, SelectAreaActivity.class);
            getAreaCodeLauncher.launch(intent);
        }
    }

    /**
     * Requests an SMS code with event 3 and the current countryCode. The countdown on the button
     * starts only on success. On failure the countdown is cleared and the error message is
     * inserted into the hint format.
     */
    private void getSmsCode(String phone) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCodeApi().setMobile(phone).setSmsEvent(3).setCountryCode(countryCode))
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
     * Builds one LoginApi from the mode: account and password for checkType 2, otherwise mobile
     * and code. Both carry checkType and countryCode. Note that both fields are read again here,
     * not captured at validation time.
     */
    private void login(String phone, String code, String password) {
        showDialog();
        IRequestApi requestApi;
        if (checkType == 2) {
            requestApi = new LoginApi().setAccount(phone).setPassword(password).setCheckType(checkType).setCountryCode(countryCode);
        } else {
            requestApi = new LoginApi().setMobile(phone).setCode(code).setCheckType(checkType).setCountryCode(countryCode);
        }

        EasyHttp.post(this)
                .api(requestApi)
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        hideDialog();
                        ToastUtils.show(getString(R.string.login_success));
                        // User data is saved only when the response has a user with a non-zero id.
                        // goHome runs after any successful response, whether or not anything was
                        // stored.
                        if (result != null && result.getData() != null && result.getData().getId() != 0) {
                            // The user JSON is kept in the "mmkv_user" store, and the token
                            // becomes a default parameter on later EasyHttp requests. The push
                            // alias is set only after both are in place.
                            MMKV.mmkvWithID("mmkv_user")
                                    .encode("mmkv_user_info", GsonUtils.getGson().toJson(result.getData()));
                            EasyConfig.getInstance().addParam("token", result.getData().getToken());
                            AppApplication.getInstance().setPushAlias();
                        }
                        goHome();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Reuses the lazily created WeChat API object and stops with a toast if WeChat is not
     * installed. Otherwise it registers the app and sends an auth request for the snsapi_userinfo
     * scope. The result does not come back here; it arrives as the RxBus event handled in
     * initView.
     */
    private void loginByWx() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppApplication.getInstance(), null);
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(R.string.bind_phone_install_wx);
            return;
        }

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_mobiusi";
        wxApi.sendReq(req);
    }

    /**
     * Starts Alipay account authorization with a fixed auth URL. The callback holds the activity
     * only through a WeakReference, so a result that arrives after the activity is gone is
     * dropped.
     */
    private void loginByZfb() {
        HashMap<String, String> authInfo = new HashMap<>();
        authInfo.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");
        final WeakReference<Context> weakActivity = new WeakReference<Context>(this);
        OpenAuthTask authTask = new OpenAuthTask(this);
        authTask.execute("__mobiusi_alipaysdk__",
                OpenAuthTask.BizType.AccountAuth,
                authInfo,
                new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int retCode, String memo, Bundle bundle) {
                        Context activity = weakActivity.get();
                        if (activity != null) {
                            // A null bundle or an empty auth_code both lead to the failure toast.
                            // A non-empty code goes to loginWithCode with type 2, which selects
                            // LoginByZfbApi.
                            String auth_code = bundle == null ? null : bundle.getString("auth_code");
                            if (!AppUtils.isEmptyText(auth_code)) {
                                loginWithCode(auth_code, 2);
                            } else {
                                // The toast is posted through the activity instead of being shown
                                // directly inside the SDK callback.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("调起支付宝支付失败，请换一种方式登录");
                                    }
                                });
                            }
                        }
                    }
                }, true);
    }

    /**
     * type 2 sends the code through LoginByZfbApi, and any other value through LoginByWxApi. On
     * success the user is stored exactly as in login. An account with an empty mobile is offered
     * the bind-phone dialog instead of going home. A null result or null data does nothing beyond
     * hiding the dialog.
     */
    private void loginWithCode(String code, int type) {
        IRequestApi requestApi;
        if (type == 2) {
            requestApi = new LoginByZfbApi().setCode(code);
        } else {
            requestApi = new LoginByWxApi().setCode(code);
        }
        EasyHttp.post(this)
                .api(requestApi)
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        hideDialog();
                        if (result != null && result.getData() != null) {
                            MMKV.mmkvWithID("mmkv_user")
                                    .encode("mmkv_user_info", GsonUtils.getGson().toJson(result.getData()));
                            EasyConfig.getInstance().addParam("token", result.getData().getToken());
                            AppApplication.getInstance().setPushAlias();
                            if (AppUtils.isEmptyText(result.getData().getMobile())) {
                                showBind(result.getData().getName(), result.getData().getAvatar(), result.getData().getSex(), result.getData().getUnionid(), result.getData().getOpenid(), result.getData().getAlipayOpenid(), type);
                            } else {
                                goHome();
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * A modal prompt that can only be dismissed with its buttons. Confirm passes the third-party
     * profile fields to BindPhoneActivity, with type as the "index" extra. Cancel does nothing, so
     * the user stays on this screen.
     */
    private void showBind(String name, String avatar, int sex, String unionid, String openid, String alipayOpenid, int type) {
        new MessageDialogs.MessageDialog(this)
                .setContents(getString(R.string.common_tips), getString(R.string.bind_phone_not), "", getString(R.string.bind_phone_go))
                .setConfirmTextColor(getResources().getColor(R.color.white))
                .setContentCentered(true)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setListener(new MessageDialogs.MessageDialogListener() {

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("sex", sex);
                        intent.putExtra("unionid", unionid);
                        intent.putExtra("openid", openid);
                        intent.putExtra("alipayOpenid", alipayOpenid);
                        intent.putExtra("index", type);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Finishing after starting MainActivity removes the login screen, so Back does not return to
     * it.
     */
    private void goHome() {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
