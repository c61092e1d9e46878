package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.UserBean;
import com.hjq.shape.layout.ShapeLinearLayout;

import app.util.AppUtils;

/**
 * Account management: shows the phone and whether WeChat and Alipay are bound, opens the password
 * change, and binds WeChat or Alipay while it is not bound.
 */
public class AccountManagerActivity extends AppActivity {

    private ShapeLinearLayout mSllResetPwd;
    private LinearLayout mLlWxBind;
    private LinearLayout mLlZfbBind;
    private TextView mTvPhone;
    private TextView mTvWxStatus;
    private TextView mTvZfbStatus;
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
        showUser();
    }

    private void showUser() {
        UserBean user = AppUtils.getCurrentUser();
        mTvPhone.setText(AppUtils.maskPhone(AppUtils.getAvatar()));
        mTvWxStatus.setText(user == null || AppUtils.isEmptyText(user.getOpenid()) ? R.string.bind_phone_unbind1 : R.string.bind_phone_on);
        mTvZfbStatus.setText(user == null || AppUtils.isEmptyText(user.getAlipayOpenid()) ? R.string.bind_phone_unbind1 : R.string.bind_phone_on);
    }

    @Override
    public void onClick(View view) {
        UserBean user = AppUtils.getCurrentUser();
        if (view == mSllResetPwd) {
            startActivity(ResetPwdActivity.class);
        } else if (view == mLlWxBind && user != null && AppUtils.isEmptyText(user.getOpenid())) {
            bindLauncher.launch(new Intent(this, BindWxZfbActivity.class).putExtra("index", 1));
        } else if (view == mLlZfbBind && user != null && AppUtils.isEmptyText(user.getAlipayOpenid())) {
            bindLauncher.launch(new Intent(this, BindWxZfbActivity.class).putExtra("index", 2));
        }
    }
}
