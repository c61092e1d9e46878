/*
 * Request that binds an Alipay account by sending an authorization code together with a
 * verification code to the bind endpoint.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 绑定支付宝
 */
public class BindAliPayApi implements IRequestApi {


    @NonNull
    @Override
    public String getApi() {
        return "v1.user/bindAlipay";
    }
    /**
     * code : 授权码
     * vercode : 验证码
     */
    private String code;
    private String vercode;

    /**
     * Each code starts null and is filled in only by its own setter.
     */
    public BindAliPayApi setCode(String code) {
        this.code = code;
        return this;
    }

    public BindAliPayApi setVercode(String vercode) {
        this.vercode = vercode;
        return this;
    }
}
