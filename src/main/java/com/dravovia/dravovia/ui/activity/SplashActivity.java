/*
 * Runs the launch screen: it gates the first start behind a privacy-consent dialog, then routes to
 * home or login. initActivity closes a duplicate launcher instance. initData keeps any
 * notification bean from the extras, reports app start to the push agent, and either shows the
 * consent dialog or goes straight to getuserInfo. Consent is stored in the "mmkv_other" MMKV
 * store, so later starts skip the dialog. getuserInfo refreshes the cached profile before opening
 * home, and goLogin keeps a logged-out user on the splash until at least 5000 ms after initView.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.UserApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.NotificationCustomBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;

import androidx.annotation.NonNull;

import app.dialog.MessageDialogs;
import app.dialog.MessageDialogs2;

import okhttp3.Call;

import app.util.AppUtils;

import json.GsonUtils;

import manager.ActivityStack;

public class SplashActivity extends AppActivity {
    private NotificationCustomBean mBean;
    /**
     * Holds the millisecond timestamp taken in initView. goLogin measures the minimum splash time
     * from this value.
     */
    private long startTime;

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // Hides the bars so the splash is shown full screen.
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initActivity() {
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        super.initActivity();
    }

    @Override
    public void initData() {
        // This value may be absent. It is passed unchanged to MainActivity by jume2Home.
        mBean = (NotificationCustomBean) getSerializable("bean");
        PushAgent.getInstance(this).onAppStart();
        MMKV mmkv = MMKV.mmkvWithID("mmkv_other");
        // The flag reads as false until the user confirms, so the dialog appears on every start
        // until consent is given.
        if (!mmkv.decodeBool("mmkv_other_pranicy")) {
            new MessageDialogs2.MessageDialog(getActivity(), R.layout.dialog_message).setTitle(getString(R.string.splash_priavte_title))
                    .setMessage(getPrancy())
                    .setConfirmText(getString(R.string.splash_confirm))
                    .setCancelText(getString(R.string.splash_cancel))
                    .setCancelable(false)
                    .setOnKeyListener(new BaseDialog.OnKeyListener() {
                        @Override
                        public boolean onKey(BaseDialog dialog, KeyEvent event) {
                            // Consuming the first back press keeps the dialog open. Together with
                            // setCancelable(false), this leaves the two buttons as the only way to
                            // close it.
                            return event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0;
                        }
                    })
                    .setListener(new MessageDialogs2.MessageListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Declining closes every activity in the stack plus this one, so the
                            // app does not continue without consent.
                            ActivityStack.getInstance().finishAllActivities();
                            finish();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // The flag is saved before continuing, so later starts go straight to
                            // getuserInfo.
                            mmkv.encode("mmkv_other_pranicy",true);
                            getuserInfo();
                        }
                    })
                    .show();
        }else {
            getuserInfo();
        }
    }

    /**
     * A logged-in user ends on the home screen, whether the profile request succeeds or fails,
     * unless a token error has signed them out. The profile is cached only when the response carries data. A logged-out user goes to
     * login after the minimum splash time.
     */
    public void getuserInfo() {
        if (AppUtils.isLoggedIn()) {
            EasyHttp.post(this)
                    .api(new UserApi())
                    .request(new OnHttpListener<HttpData<UserBean>>() {
                        @Override
                        public void onHttpSuccess(HttpData<UserBean> data) {
                            if (data != null && data.getData() != null) {
                                // The profile is stored as JSON under "mmkv_user_info" in the
                                // "mmkv_user" store.
                                MMKV.mmkvWithID("mmkv_user")
                                        .encode("mmkv_user_info", GsonUtils.getGson().toJson(data.getData()));
                            }
                            jume2Home();
                        }

                        @Override
                        public void onHttpFail(Exception e) {
                            // A token error has already signed out, closed every screen and opened login.
                            if (!isFinishing()) jume2Home();
                        }

                        @Override
                        public void onHttpEnd(Call call) {
                        }
                    });
        } else {
            goLogin();
        }
    }

    @Override
    @Deprecated
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 在开屏页不能按返回键

    }

    private SpannableString getPrancy() {
        // Both document titles are formatted into tip1. The spans below find them by searching the
        // joined text, so each title must appear somewhere in it.
        String tip1 = String.format(getString(R.string.splash_tip1), getString(R.string.login_user_agreement), getString(R.string.login_privacy_policy));
        String tip2 = getString(R.string.splash_tip2);
        String tip3 = getString(R.string.splash_tip3);
        String tip4 = getString(R.string.splash_tip4);
        String tip5 = getString(R.string.splash_tip5);
        String tip6 = getString(R.string.splash_tip6);
        String total = tip1 + "\n" + tip2 + "\n" + tip3 + "\n" + tip4 + "\n" + tip5 + "\n" + tip6;
        SpannableString spannable = new SpannableString(total);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Both links are drawn in the same colour with no underline. The colour is set
                // after the default link styling, so it replaces that styling's colour.
                ds.setColor(ContextCompat.getColor(SplashActivity.this,R.color.color_9A1E2E));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(@NonNull View view) {
                // Opens the user agreement in the app's browser under its localized title. The
                // second link does the same for the privacy policy.
                AppUtils.openBrowser(SplashActivity.this,getString(R.string.login_user_agreement),
                        "https://m.app.example/index/serviceAgreements",1);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SplashActivity.this,R.color.color_9A1E2E));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                AppUtils.openBrowser(SplashActivity.this,getString(R.string.login_privacy_policy),
                        "https://m.app.example/index/privacyAgreements",2);
            }
        };

        // area_code holds the user-agreement title and user_agreement holds the privacy-policy
        // title. Each span covers the first occurrence of its title; for example, a 4-character
        // title found at index 10 is spanned from 10 to 14.
        String area_code = getString(R.string.login_user_agreement);
        String user_agreement = getString(R.string.login_privacy_policy);
        int start1 = total.indexOf(area_code);
        int end1 = start1 + area_code.length();
        int start2 = total.indexOf(user_agreement);
        int end2 = start2 + user_agreement.length();
        // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span, while text
        // inserted at its end does not.
        spannable.setSpan(clickableSpan, total.indexOf(area_code), end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpan1, total.indexOf(user_agreement), end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private void goLogin() {
        long time = System.currentTimeMillis();
        // Only the remaining part of the 5000 ms is waited. For example, 1200 ms elapsed gives a
        // 3800 ms delay, and exactly 5000 ms posts with a delay of 0.
        if (time - startTime > 5000) {
            startActivity(LoginActivity.class);
            finish();
        } else {
            // wait only for the rest of the minimum splash time
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(LoginActivity.class);
                    finish();
                }
            }, 5000 - (time - startTime));
        }
    }

    private void jume2Home() {
        // The notification bean is forwarded under the same "bean" key. Finishing keeps back
        // navigation from returning to the splash.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("bean", mBean);
        startActivity(intent);
        finish();
    }

    private void showBind(String name, String avatar, int sex, String unionid, String openid) {
        // Shows a dialog that cannot be dismissed, prompting the user to bind a phone. Confirming
        // opens BindPhoneActivity with the five given values as extras, while cancelling does
        // nothing.
        new MessageDialogs.MessageDialog(this)
                .setContents(getString(R.string.common_tips), getString(R.string.bind_phone_not), "", getString(R.string.bind_phone_go))
                .setConfirmTextColor(getResources().getColor(R.color.white))
                .setContentCentered(true)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(SplashActivity.this, BindPhoneActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("sex", sex);
                        intent.putExtra("unionid", unionid);
                        intent.putExtra("openid", openid);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }
}
