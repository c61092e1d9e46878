/*
 * Request to unbind a third-party account. The account type set through setAccountType is its only
 * parameter.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 解绑第三方账号
 */
public class UnbindThirdAccountApi implements IRequestApi {

    private int account_type;

    public UnbindThirdAccountApi setAccountType(int accountType) {
        account_type = accountType;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/unbindThirdAccount";
    }
}
