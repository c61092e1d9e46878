/*
 * Request that saves the user profile: avatar and name, plus native province and city, each given
 * as a name and a matching code. Setters return this for chaining, and any field left unset stays
 * null.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 保存用户信息
 */
public class UpdateUserApi implements IRequestApi {

    private String avatar;
    private String name;

    /**
     * Province and city each come as a name and a code with separate setters, so nothing here
     * keeps a name and its code in step.
     */
    private String native_city;
    private String native_city_code;
    private String native_province;
    private String native_province_code;

    public UpdateUserApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public UpdateUserApi setName(String name) {
        this.name = name;
        return this;
    }

    public UpdateUserApi setNativeCity(String nativeCity) {
        native_city = nativeCity;
        return this;
    }

    public UpdateUserApi setNativeCityCode(String nativeCityCode) {
        native_city_code = nativeCityCode;
        return this;
    }

    public UpdateUserApi setNativeProvince(String nativeProvince) {
        native_province = nativeProvince;
        return this;
    }

    public UpdateUserApi setNativeProvinceCode(String nativeProvinceCode) {
        native_province_code = nativeProvinceCode;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/saveUser";
    }
}
