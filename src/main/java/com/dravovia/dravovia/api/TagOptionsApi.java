/*
 * Request for user tag options, carrying a type and a sub type. Chained setters fill these in
 * before the request is sent.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 用户标签选项
 */
public class TagOptionsApi implements IRequestApi {

    /**
     * Both ints hold 0 until their setters run.
     */
    private int sub_type;
    private int type;

    public TagOptionsApi setSubType(int subType) {
        sub_type = subType;
        return this;
    }

    public TagOptionsApi setType(int type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userTag/options";
    }
}
