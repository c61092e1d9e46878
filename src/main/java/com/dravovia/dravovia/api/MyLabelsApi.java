/*
 * Request for all the tags the user has already lit, narrowed by a category string.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 已点亮的标签
 */
public class MyLabelsApi implements IRequestApi {

    /**
     * cate:类型
     */
    private String cate;

    /**
     * cate is a string here, while SearchHotApi uses an int cate.
     */
    public MyLabelsApi setCate(String cate) {
        this.cate = cate;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userTag/all";
    }
}
