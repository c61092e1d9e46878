/*
 * Request descriptor for fetching country codes; it holds no fields, so nothing goes out but the
 * path from getApi.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 获取国家代码
 */
public class AddressApi implements IRequestApi {


    @NonNull
    @Override
    public String getApi() {
        return "v1.Login/getCountryCode";
    }
}
