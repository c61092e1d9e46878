/*
 * Request with no parameters; getApi returns the level info path used to fetch sign-in
 * information.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 签到信息
 */
public class SignInfoApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/levelInfo";
    }

}
