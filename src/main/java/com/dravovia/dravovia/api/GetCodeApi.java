/*
 * Request that asks for a verification code for a phone number. sms_event tells which flow the
 * code is for, and country_code qualifies the number.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 获取验证码
 */
public class GetCodeApi implements IRequestApi {

    /**
     * mobile : 手机号
     * sms_event : 验证事件
     * country_code : 国家代码
     */
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 验证事件
     */
    private int sms_event;
    /**
     * 国家代码
     */
    private String country_code;


    public GetCodeApi setCountryCode(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public GetCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * Event codes are plain ints with no constants defined here; an unset event stays 0.
     */
    public GetCodeApi setSmsEvent(int sms_event) {
        this.sms_event = sms_event;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/getCode";
    }
}
