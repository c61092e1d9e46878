/*
 * Request that logs in with an Alipay authorization code, which is its only parameter.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 支付宝授权码登录
 */
public class LoginByZfbApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/alipayLogin";
    }

    /**
     * The code stays null until setCode runs.
     */
    private String code;

    public LoginByZfbApi setCode(String code) {
        this.code = code;
        return this;
    }
}
