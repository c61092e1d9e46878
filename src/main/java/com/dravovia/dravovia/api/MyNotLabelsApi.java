/*
 * Request for the tags the user has not yet lit, narrowed by a category string; its counterpart
 * MyLabelsApi lists the lit ones.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 未点亮的标签
 */
public class MyNotLabelsApi implements IRequestApi {

    /**
     * cate:类型
     */
    private String cate;

    /**
     * cate stays null if this setter is never called.
     */
    public MyNotLabelsApi setCate(String cate) {
        this.cate = cate;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userTag/allSubType";
    }
}
