/*
 * Parameterless request whose getApi path targets the account cancellation endpoint.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 注销账号
 */
public class CancelUserApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/cancelUser";
    }

}
