/*
 * Shows the signed-in user's masked phone and whether WeChat and Alipay are bound, read each time
 * from the cached user. Tapping a binding row checks that row's openid: if it is empty, the bind
 * screen opens through a result launcher, and on RESULT_OK the states are shown again. If it is
 * set, a confirm dialog leads to an unbind request. On success the cached user is saved again with
 * that openid cleared, and the states are redrawn.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.UnbindThirdAccountApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.tencent.mmkv.MMKV;

import app.dialog.MessageDialogs;
import app.util.AppUtils;
import json.GsonUtils;
import toast.ToastUtils;

/**
 * Account management: shows the phone and whether WeChat and Alipay are bound, opens the password
 * change, binds WeChat or Alipay while it is not bound, and unbinds a bound one after asking.
 */
public class AccountManagerActivity extends AppActivity {

    private ShapeLinearLayout mSllResetPwd;
    private LinearLayout mLlWxBind;
    private LinearLayout mLlZfbBind;
    private TextView mTvPhone;
    private TextView mTvWxStatus;
    private TextView mTvZfbStatus;
    /**
     * Registered in initData, so it exists before any row can be tapped.
     */
    private ActivityResultLauncher<Intent> bindLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initView() {
        mSllResetPwd = findViewById(R.id.sll_reset_pwd);
        mLlWxBind = findViewById(R.id.ll_wx_bind);
        mLlZfbBind = findViewById(R.id.ll_zfb_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvWxStatus = findViewById(R.id.tv_wx_status);
        mTvZfbStatus = findViewById(R.id.tv_zfb_status);
        setOnClickListener(mSllResetPwd, mLlWxBind, mLlZfbBind);
    }

    @Override
    public void initData() {
        // A finished binding has re-saved the cached user, so the states are read again.
        bindLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                showUser();
            }
        });
        // Draws the states once at start; the launcher callback draws them again after a binding.
        showUser();
    }

    private void showUser() {
        UserBean user = AppUtils.getCurrentUser();
        mTvPhone.setText(AppUtils.maskPhone(AppUtils.getUserMobile()));
        // A missing user, or an empty openid, both show as not bound.
        mTvWxStatus.setText(user == null || AppUtils.isEmptyText(user.getOpenid()) ? R.string.bind_phone_unbind1 : R.string.bind_phone_on);
        mTvZfbStatus.setText(user == null || AppUtils.isEmptyText(user.getAlipayOpenid()) ? R.string.bind_phone_unbind1 : R.string.bind_phone_on);
    }

    @Override
    public void onClick(View view) {
        // With no cached user the two binding rows do nothing; the password row still opens.
        UserBean user = AppUtils.getCurrentUser();
        if (view == mSllResetPwd) {
            startActivity(ResetPwdActivity.class);
        } else if (view == mLlWxBind && user != null) {
            bindOrUnbind(1, user.getOpenid());
        } else if (view == mLlZfbBind && user != null) {
            bindOrUnbind(2, user.getAlipayOpenid());
        }
    }

    /**
     * index is the bind screen's: 1 WeChat, 2 Alipay, which is also the account type that unbinding sends.
     */
    private void bindOrUnbind(int index, String openid) {
        // An empty openid means not bound, so the bind screen opens with the same index.
        if (AppUtils.isEmptyText(openid)) {
            bindLauncher.launch(new Intent(this, BindWxZfbActivity.class).putExtra("index", index));
            return;
        }
        // An existing binding is only removed after the user confirms; cancel does nothing.
        new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.bind_phone_unbind_hint), getString(R.string.common_cancel), getString(R.string.common_confirm))
                .setConfirmTextColor(getResources().getColor(R.color.white))
                .setContentCentered(true)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        unbind(index);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    private void unbind(int index) {
        // The loading dialog is hidden on both the success and the failure path.
        showDialog();
        EasyHttp.post(this)
                .api(new UnbindThirdAccountApi().setAccountType(index))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        // The cached user is re-saved without that openid, as binding saves it with one.
                        UserBean user = AppUtils.getCurrentUser();
                        // Index 1 clears the WeChat openid; any other index clears the Alipay one.
                        if (index == 1) {
                            user.setOpenid(null);
                        } else {
                            user.setAlipayOpenid(null);
                        }
                        // The updated user is written as JSON under mmkv_user_info in the
                        // mmkv_user store, and showUser then reads the user again.
                        MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", GsonUtils.getGson().toJson(user));
                        showUser();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        // On failure the cached user is left unchanged, so the shown state stays
                        // as it was.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
