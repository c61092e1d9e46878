/*
 * Request that logs in with a WeChat authorization code, which is its only parameter.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 微信授权码登录
 */
public class LoginByWxApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/weChatLogin";
    }

    /**
     * The code stays null until setCode runs.
     */
    private String code;

    public LoginByWxApi setCode(String code) {
        this.code = code;
        return this;
    }
}
