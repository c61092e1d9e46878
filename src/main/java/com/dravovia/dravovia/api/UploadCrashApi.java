/*
 * Request that uploads an error log. setError supplies the text as the only parameter, which stays
 * null if never set.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   :上传错误日志
 */
public class UploadCrashApi implements IRequestApi {

    private String error;

    public UploadCrashApi setError(String error) {
        this.error = error;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.version/addError";
    }
}
