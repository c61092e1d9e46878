/*
 * Binds a WeChat or Alipay account to the logged-in user once an SMS code has been entered, with
 * the "index" intent extra choosing the provider. The user first requests a code, which getSmsCode
 * sends to the stored mobile number while the countdown view runs. Confirming with a non-empty
 * code then starts the provider's authorization. Alipay returns its auth code straight to the
 * OpenAuthTask callback, which calls bindWithZfb, while bindWithWx runs only when an RxBus event
 * of type 7 arrives. Both bind calls send that auth code with the SMS code, merge the returned
 * openid into the cached user JSON in MMKV, and finish with RESULT_OK.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.BindAliPayApi;
import com.dravovia.dravovia.api.BindWeChatApi;
import com.dravovia.dravovia.api.GetCodeApi;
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

import com.alipay.sdk.app.OpenAuthTask;
import json.GsonUtils;
import toast.ToastUtils;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *    desc   : 绑定微信或支付宝
 */
public class BindWxZfbActivity extends AppActivity {

    private ImageView mIvBack;
    private EditText mEtCode;
    private CountdownView mTvGetCode;
    private ShapeTextView mStvRegist;
    private TextView mTvPhone,mTvTitle;
    /**
     * WeChat API handle, created on the first WeChat confirm, reused on later taps, and detached
     * and cleared in onDestroy.
     */
    private IWXAPI msgApimsgApi;
    private int index;//1 微信，否则支付宝
    @Override
    public int getLayoutId() {
        return R.layout.activity_bindwxorzfb;
    }
    @Override
    public void initData() {
        // Must run after initView, which assigns these views and index. The value from
        // AppUtils.getUserMobile() is what this screen masks and shows as the phone number.
        mTvPhone.setText(String.format(getString(R.string.bind_phone_phone) , AppUtils.maskPhone(AppUtils.getUserMobile())));
        // The provider name inserted into the title follows the same rule as index: 1 picks the
        // WeChat string, any other value the Alipay one.
        mTvTitle.setText(String.format(getString(R.string.bind_wx_zfb),
                getString(index == 1 ? R.string.bind_phone_wx : R.string.bind_phone_zfb)));
    }

    @Override
    public void initView() {
        index = getInt("index");
        mIvBack = findViewById(R.id.iv_back);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mStvRegist = findViewById(R.id.stv_regist);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvTitle = findViewById(R.id.tv_title);

        // The countdown reports an Object that is cast to Integer; only a value of 1 puts back the
        // plain phone text, replacing the "confirm by phone" wording that getSmsCode set after a
        // code was sent.
        mTvGetCode.setOnFinishListener(o -> {
            if ((Integer) o == 1) {
                mTvPhone.setText(String.format(getString(R.string.bind_phone_phone) , AppUtils.maskPhone(AppUtils.getUserMobile())));
            }
        });
        setOnClickListener(mIvBack, mTvGetCode, mStvRegist);
        // This subscription is the only path to bindWithWx: a type 7 event carries the WeChat auth
        // code as a String in its message. The subscription is released in onDestroy.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<BusBean>() {
            @Override
            public void onEvent(BusBean busBean) {
                if (busBean != null && busBean.getType() == 7) {
                    String data = (String) busBean.getMsg();
                    bindWithWx(data);
                }
            }
        });
    }




    /**
     * 绑定
     * @param code code
     */
    private void bindWithWx(String code) {
        // Reads the SMS code from mEtCode when the event arrives, not when confirm was tapped, so
        // the field must still hold it.
        showDialog();
        EasyHttp.post(this)
                .api(new BindWeChatApi().setCode(code).setVercode(mEtCode.getText().toString()))
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        // 隐藏对话框
                        hideDialog();
                        ToastUtils.show(R.string.bind_success);
                        // With no data the bind is still reported as a success and the screen
                        // closes, but the cached user is left unchanged.
                        if (result.getData() != null) {
                            UserBean user = AppUtils.getCurrentUser();
                            user.setOpenid(result.getData().getOpenid());
                            // Rewrites the whole current user as JSON under "mmkv_user_info" in
                            // the "mmkv_user" store, so only openid differs from what was cached.
                            MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", GsonUtils.getGson().toJson(user));
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // On failure the screen stays open and the user can confirm again.
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 绑定支付宝
     * @param code code
     */
    private void bindWithZfb(String code) {
        // Same flow as bindWithWx, except that only alipayOpenid is copied into the cached user.
        showDialog();
        EasyHttp.post(this)
                .api(new BindAliPayApi().setCode(code).setVercode(mEtCode.getText().toString()))
                .request(new OnHttpListener<HttpData<UserBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserBean> result) {
                        // 隐藏对话框
                        hideDialog();
                        ToastUtils.show(R.string.bind_success);
                        if (result.getData() != null) {
                            UserBean user = AppUtils.getCurrentUser();
                            // Copies only alipayOpenid; every other field of the cached user keeps
                            // its current value.
                            user.setAlipayOpenid(result.getData().getAlipayOpenid());
                            MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", GsonUtils.getGson().toJson(user));
                        }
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

    /**
     * 获取短信验证码
     * @param phone phone
     */
    private void getSmsCode(String phone) {
        // 显示进度对话框
        showDialog();
            // Sends a fixed SMS event of 6 with the user's stored country code. The countdown
            // starts only after the server accepts the request, and on failure finishCountdown
            // resets the button so it can be tapped again.
            EasyHttp.post(this)
                    .api(new GetCodeApi().setMobile(phone)
                            .setSmsEvent(6)
                            .setCountryCode(AppUtils.getUserCountryCode())
                    )
                    .request(new OnHttpListener<HttpData<Void>>() {
                        @Override
                        public void onHttpSuccess(HttpData<Void> result) {
                            mTvGetCode.startCountdown();
                            //  隐藏对话框
                            hideDialog();
                            // Holds until the countdown listener set in initView sees a 1.
                            mTvPhone.setText(String.format(getString(R.string.bind_phone_confirmby_phone) , AppUtils.maskPhone(AppUtils.getUserMobile())));
                            ToastUtils.show(R.string.login_code_send_hint);
                        }

                        @Override
                        public void onHttpFail(Exception e) {
                            mTvGetCode.finishCountdown();
                            hideDialog();
                            ToastUtils.show(String.format(getString(R.string.login_code_error_hint),e.getMessage()));
                        }
                    });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later bus events from calling bindWithWx on a destroyed screen.
        RxBus.getDefault().unregister(this);
        if (msgApimsgApi != null) {
            msgApimsgApi.detach();
            msgApimsgApi = null;
        }
    }
    /**
     * Puts the fixed auth URL into a map under "url" and runs an AccountAuth OpenAuthTask; the
     * result comes back in the callback below.
     */
    private void loginByZfb() {
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        HashMap<String, String> param = com.alibaba.sdk.android.httpdns.utils.CommonUtil.toMap(
                "url", url
        );

        // The callback checks this reference and does nothing once the context has been cleared.
        final WeakReference<Context> activityRef = new WeakReference<Context>(this);
        OpenAuthTask authService = new OpenAuthTask(this);

        authService.execute("__mobiusi_alipaysdk__", OpenAuthTask.BizType.AccountAuth, param, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int code, String msg, Bundle authInfo) {
                Context act = activityRef.get();
                if (act == null) {
                    return;
                }
                // A missing bundle and a missing or empty "auth_code" both fall to the error
                // toast; only a non-empty code is bound.
                String authCode = authInfo == null ? null : authInfo.getString("auth_code");
                if (!AppUtils.isEmptyText(authCode)) {//此情况为用户点击同意获取token

                    bindWithZfb(authCode);
                }else {
                    // The toast is posted rather than shown inline.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("调起支付宝支付失败，请换一种方式登录");
                        }
                    });
                }
            }
        }, true);

    }

    @Override
    public void onClick(View view) {
        if (view == mTvGetCode) {
            getSmsCode(AppUtils.getUserMobile());
        }else if (view == mStvRegist) {
            // 检查验证码是否为空

            if (AppUtils.isEmptyText(mEtCode.getText().toString())) {
                // The empty-code check guards both providers, so no authorization starts without a
                // code.
                ToastUtils.show(getString(R.string.login_enter_code));
                return;
            }
            // WeChat path: the API is built with the application context and registered before
            // sendReq. Binding does not happen here but later, when the RxBus type 7 event reaches
            // the subscriber from initView.
            if (index == 1) {
                if (msgApimsgApi == null) {
                    msgApimsgApi = WXAPIFactory.createWXAPI(AppApplication.getInstance(),null);
                }
                if (!msgApimsgApi.isWXAppInstalled()) {
                    ToastUtils.show(R.string.bind_phone_install_wx);
                    return;
                }

                // 将该app注册到微信
                msgApimsgApi.registerApp("YOUR_WECHAT_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // This state value is sent with the SendAuth request alongside the snsapi_userinfo
                // scope.
                req.state = "wx_mobiusi";
                msgApimsgApi.sendReq(req);
            }else {
                loginByZfb();
            }
        }else if (view == mIvBack) {
            finish();
        }
    }
}
