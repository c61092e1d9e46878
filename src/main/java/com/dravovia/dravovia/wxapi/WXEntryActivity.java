/*
 * Receives WeChat's replies: onCreate and onNewIntent pass the intent to the WeChat API, which
 * calls back onReq or onResp on this activity. A successful SendAuth reply's code is posted on
 * RxBus as a BusBean of type 7, and each callback ends by finishing the activity.
 */
package com.dravovia.dravovia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.rxbus.RxBus;
import com.dravovia.dravovia.bean.BusBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers here; an authorization code is posted as BusBean type 7 to the screen that asked
 * (LoginActivity or BindWxZfbActivity).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returning false means WeChat could not dispatch this intent, so no callback
        // will come and the screen closes at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this newer one instead of the intent
        // the activity was created with.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types and any result other than ERR_OK post nothing, but the activity
        // still finishes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusBean busBean = new BusBean();
            busBean.setType(7);
            busBean.setMsg(((SendAuth.Resp) resp).code);
            RxBus.getDefault().post(busBean);
        }
        finish();
    }
}
