/*
 * Paged request for hot tasks in one category, using an int cate together with page and limit.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 热门搜索
 */
public class SearchHotApi implements IRequestApi {

    /**
     * cate : 任务分类
     * page : 页数
     * limit : 条数
     */
    /**
     * 任务分类
     */
    private int cate;
    /**
     * 页数
     */
    private int page;
    /**
     * 条数
     */
    private int limit;

    /**
     * cate is an int here, whereas the tag requests pass cate as a string.
     */
    public SearchHotApi setCate(int cate) {
        this.cate = cate;
        return this;
    }

    public SearchHotApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public SearchHotApi setPage(int page) {
        this.page = page;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.task/hotList";
    }
}
