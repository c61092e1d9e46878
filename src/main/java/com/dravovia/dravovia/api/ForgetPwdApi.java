/*
 * Request that resets a password. It carries the phone number with its country code, the new
 * password and its confirmation, and a verification code, and posts them all to the reset
 * endpoint.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 忘记密码
 */
public class ForgetPwdApi implements IRequestApi {

    /**
     * mobile : 手机号
     * password : 密码
     * second_password : 确认密码
     * code : 验证码
     * country_code : 国家代码
     */

    /**
     * 手机号
     */
    private String mobile;
    /**
     * 密码
     */
    private String password;
    /**
     * 确认密码
     */
    private String second_password;
    /**
     * 验证码
     */
    private String code;
    /**
     * 国家代码
     */
    private String country_code;

    /**
     * This is the verification code; GetCodeApi is the request in this package that asks for such
     * codes.
     */
    public ForgetPwdApi setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * The country code is a string, so any leading symbols or zeros are kept exactly as typed.
     */
    public ForgetPwdApi setCountryCode(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public ForgetPwdApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * The password and its confirmation are stored as given; nothing in this class compares them.
     */
    public ForgetPwdApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public ForgetPwdApi setSecondPassword(String second_password) {
        this.second_password = second_password;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/resetPassword";
    }
}
