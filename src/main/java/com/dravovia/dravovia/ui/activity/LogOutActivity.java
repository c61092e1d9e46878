/*
 * Shows the signed-in user's masked phone number and, after a confirm dialog, asks the server to
 * cancel the account through CancelUserApi. On success it clears the local session and sends the
 * user to the login screen. On failure it only shows the error message and the user stays on this
 * screen.
 */
package com.dravovia.dravovia.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.CancelUserApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.tencent.mmkv.MMKV;

import app.dialog.MessageDialogs;

import manager.ActivityStack;

import toast.ToastUtils;

import app.util.AppUtils;

public class LogOutActivity extends AppActivity {
    private TextView mTvPhone;
    private ShapeTextView mTvLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_out;
    }

    @Override
    public void initData() {
        // The value from AppUtils.getUserMobile is shown through maskPhone. If it is empty, the text
        // from the layout stays.
        String phone = AppUtils.getUserMobile();
        if (!AppUtils.isEmptyText(phone)) {
            mTvPhone.setText(AppUtils.maskPhone(phone));
        }
    }

    @Override
    public void initView() {
        mTvPhone = findViewById(R.id.tv_phone);
        mTvLogout = findViewById(R.id.stv_remove_account);
        setOnClickListener(mTvLogout);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvLogout) {
            new MessageDialogs.MessageDialog(this)
                    .setContents(getString(R.string.log_out_confirm_hint),
                            getString(R.string.log_out_60day),
                            getString(R.string.log_out_thinkagain),
                            getString(R.string.log_out_confirm))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            loginClear();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    /**
     * Runs only from the dialog's confirm button. The string carried in the response is not read;
     * only success or failure matters.
     */
    private void loginClear() {
        showDialog();
        EasyHttp.post(this)
                .api(new CancelUserApi())
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        // Local sign-out after the server accepts: remove the push alias,
                        // overwrite the stored user info and the global token request param with
                        // empty strings, then post a type 2 bus event.
                        hideDialog();
                        AppApplication.getInstance().deletePushAlias();
                        MMKV mmkv = MMKV.mmkvWithID("mmkv_user");
                        mmkv.encode("mmkv_user_info", "");
                        EasyConfig.getInstance().addParam("token", "");
                        BusBean busBean = new BusBean();
                        busBean.setType(2);
                        RxBus.getDefault().post(busBean);
                        // The tracked activities are finished first and LoginActivity is started
                        // afterwards, so the login screen opens once the earlier screens have been
                        // closed.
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
