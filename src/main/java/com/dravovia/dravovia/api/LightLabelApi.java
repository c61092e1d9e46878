/*
 * Request that lights, meaning adds, one tag for the user, chosen by its tag id.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 我要点亮的标签
 */
public class LightLabelApi implements IRequestApi {

    /**
     * tag_id:标签ID
     */
    private long tag_id;

    /**
     * If unset, tag_id stays 0.
     */
    public LightLabelApi setTagId(long tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userTag/addTag";
    }
}
