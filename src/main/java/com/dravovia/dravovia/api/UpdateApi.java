/*
 * Version check request that sends an app id and an app type. Both ints default to 0 when their
 * chained setters are skipped.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 检查版本更新
 */
public class UpdateApi implements IRequestApi {

    private int app_id;
    private int app_type;

    public UpdateApi setAppId(int appId) {
        app_id = appId;
        return this;
    }

    public UpdateApi setAppType(int appType) {
        app_type = appType;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.version/checkVersion";
    }

}
