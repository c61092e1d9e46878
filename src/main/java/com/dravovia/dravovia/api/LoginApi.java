/*
 * A single login request that covers several sign-in paths: phone with a verification code or a
 * password, Alipay account data, and WeChat openid and unionid. It also carries profile fields
 * such as avatar, name and sex. checkType is the field that tells which check applies. Callers set
 * only the fields they have; unset strings stay null and unset ints stay 0. The whole object goes
 * to one login endpoint.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 登录
 */
public class LoginApi implements IRequestApi {

    /**
     * mobile : 手机号
     * country_code : 国家代码
     * code : 验证码
     * avatar : 头像
     * name : 名称
     * sex : 性别
     * account : 支付宝账号
     * alipay_openid : 支付宝openid
     * openid:微信openid
     * unionid:微信unionid
     * checkType : 登录校验类型
     * password : 密码
     */

    /**
     * 手机号
     */
    private String mobile;
    /**
     * country_code goes with mobile to qualify the phone number.
     */
    private String country_code;
    /**
     * 验证码
     */
    private String code;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 名称
     */
    private String name;
    /**
     * 性别
     */
    private int sex;
    /**
     * 支付宝账号
     */
    private String account;
    /**
     * 支付宝openid
     */
    private String alipay_openid;
    /**
     * 微信openid
     */
    private String openid;
    /**
     * 微信unionid
     */
    private String unionid;
    /**
     * 登录校验类型
     */
    private int checkType;
    /**
     * 密码
     */
    private String password;

    /**
     * account holds the Alipay account, which is kept separate from alipay_openid.
     */
    public LoginApi setAccount(String account) {
        this.account = account;
        return this;
    }

    public LoginApi setAlipayOpenid(String alipay_openid) {
        this.alipay_openid = alipay_openid;
        return this;
    }

    public LoginApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    /**
     * checkType selects the login check; its int values are not defined in this class, and it is 0
     * if never set.
     */
    public LoginApi setCheckType(int checkType) {
        this.checkType = checkType;
        return this;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setCountryCode(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginApi setName(String name) {
        this.name = name;
        return this;
    }

    public LoginApi setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    /**
     * Both password and code exist, so one request type serves both password and code logins.
     */
    public LoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Sex is an int code with no constants defined here.
     */
    public LoginApi setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public LoginApi setUnionid(String unionid) {
        this.unionid = unionid;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.login/login";
    }

}
