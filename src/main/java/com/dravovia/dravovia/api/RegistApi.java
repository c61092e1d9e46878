/*
 * Registration request with the same five fields as ForgetPwdApi: phone, country code, password,
 * confirmation and verification code. It posts them to the register endpoint instead.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 注册
 */
public class RegistApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/register";
    }

    /**
     * mobile : 手机号
     * password : 密码
     * second_password : 确认密码
     * code : 验证码
     * country_code :国家代码
     */

    private String mobile;
    private String password;
    /**
     * The confirmation is sent as its own field; this class never compares it with password.
     */
    private String second_password;
    private String code;
    /**
     * The country code is text and is kept exactly as the caller passes it.
     */
    private String country_code;

    public RegistApi setCode(String code) {
        this.code = code;
        return this;
    }

    public RegistApi setCountryCode(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public RegistApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public RegistApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegistApi setSecondPassword(String second_password) {
        this.second_password = second_password;
        return this;
    }
}
