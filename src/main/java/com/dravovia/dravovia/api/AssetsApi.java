/*
 * Parameterless request for the asset center; getApi supplies the endpoint path that the HTTP
 * library calls.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 资产中心
 */
public class AssetsApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.UserBalance/center";
    }

}
