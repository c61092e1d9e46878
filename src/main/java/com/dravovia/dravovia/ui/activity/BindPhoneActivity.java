/*
 * Completes a third-party sign-in by binding a phone number: profile fields from the intent are
 * combined with a phone and SMS code and sent as a login request. The area code starts at "86" and
 * can be changed through a result launcher that opens SelectAreaActivity; only with "86" is the
 * number checked against the local phone format. Requesting a code calls getSmsCode, which starts
 * the countdown on success. Submitting calls bindPhone, which stores the returned user in MMKV and
 * registers its token as a shared request parameter, then closes LoginActivity and opens
 * MainActivity.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.GetCodeApi;
import com.dravovia.dravovia.api.LoginApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.CountdownView;
import com.tencent.mmkv.MMKV;

import app.util.AppUtils;

import json.GsonUtils;

import manager.ActivityStack;

import toast.ToastUtils;

public class BindPhoneActivity extends AppActivity {
    /**
     * Profile values handed over by the sign-in screen through intent extras and forwarded
     * unchanged in the bind request.
     */
    private String name, avatar, openid, unionid;
    private int sex, index;
    /**
     * Default area code; it is sent with both requests and shown with a leading "+" after a new
     * one is picked.
     */
    private String countryCode = "86";
    private String alipayOpenid;

    private ImageView mIvBack;
    private ShapeEditText mSetPhone;
    private EditText mEtCode;
    private TextView mTvAreaNo;
    private CountdownView mTvGetCode;
    private ShapeTextView mStvRegist;
    private ActivityResultLauncher<Intent> getAreaCodeLauncher;


    @Override
    public void initData() {
        // Registered during setup because the Activity Result API requires launchers to be
        // registered before the activity is started; it is launched from the area-code click.
        getAreaCodeLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled pick, or one that returns no data, keeps the previous area
                        // code.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            countryCode = result.getData().getStringExtra("country_code");
                            mTvAreaNo.setText("+"+countryCode);
                        }}});
    }

    @Override
    public void initView() {
        name = getString("name");
        avatar = getString("avatar");
        sex = getInt("sex");
        unionid = getString("unionid");
        openid = getString("openid");
        alipayOpenid = getString("alipayOpenid");
        index = getInt("index");
        mIvBack = findViewById(R.id.iv_back);
        mSetPhone = findViewById(R.id.set_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mStvRegist = findViewById(R.id.stv_regist);
        mTvAreaNo = findViewById(R.id.tv_area_no);
        setOnClickListener(mIvBack, mTvGetCode, mStvRegist, mTvAreaNo);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvGetCode) {
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            // For any other area code the number is only checked for being non-empty.
            if (countryCode.equals("86") && !AppUtils.isPhoneNumber(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone1));
                return;
            }
            getSmsCode(phone);
        } else if (v == mStvRegist) {
            // Repeats the phone checks, since the number may have changed after the code was
            // requested.
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone));
                return;
            }
            if (countryCode.equals("86") && !AppUtils.isPhoneNumber(phone)) {
                ToastUtils.show(getString(R.string.login_enter_phone1));
                return;
            }
            String code = mEtCode.getText().toString();
            if (AppUtils.isEmptyText(code)) {
                ToastUtils.show(getString(R.string.login_enter_code));
                return;
            }
            bindPhone(phone, code);
        } else if (v == mIvBack) {
            finish();
        } else if (v == mTvAreaNo) {
            //选择区号
            Intent intent = new Intent(BindPhoneActivity.this, SelectAreaActivity.class);
            getAreaCodeLauncher.launch(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    //获取短信验证码
    private void getSmsCode(String phone) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCodeApi()
                        .setMobile(phone)
                        .setSmsEvent(3)
                        .setCountryCode(countryCode))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> data) {
                        // The countdown starts only after the server accepts the request; on
                        // failure finishCountdown ends it so a new request can be made.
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

    private void bindPhone(String phone, String code) {
        showDialog();
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setMobile(phone)
                        .setCode(code)
                        .setCheckType(1)
                        .setName(name)
                        .setSex(sex)
                        .setOpenid(openid)
                        .setUnionid(unionid)
                        .setAvatar(avatar)
                        .setCountryCode(countryCode)
                        .setAlipayOpenid(alipayOpenid)
                )
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> data) {
                        hideDialog();
                        ToastUtils.show(getString(R.string.bind_success));
                        // User data is saved only when it has a non-zero id; the navigation below
                        // happens in either case.
                        if (data != null && data.getData() != null && data.getData().getId() != 0) {
                            MMKV settings = MMKV.mmkvWithID("mmkv_user");
                            settings.encode("mmkv_user_info", GsonUtils.getGson().toJson(data.getData()));
                            // Adds the token as a global parameter so later EasyHttp requests
                            // carry it without setting it per call.
                            EasyConfig.getInstance().addParam("token", data.getData().getToken());
                            AppApplication.getInstance().setPushAlias();
                        }
                        // Closes the login screen left on the stack, so going back from the main
                        // screen does not return to it.
                        ActivityStack.getInstance().finishActivity(LoginActivity.class);
                        startActivity(MainActivity.class);
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
