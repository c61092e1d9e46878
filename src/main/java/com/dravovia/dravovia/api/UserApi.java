/*
 * Request with no parameters; getApi returns the path that fetches user information.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 获取用户信息
 */
public class UserApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/userInfo";
    }
}
