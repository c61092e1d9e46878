/*
 * Paged task list request. Limit and page set the paging, while cate, data_cate, follow and
 * keyword carry string filters. Each setter returns this, so a call site can chain them before
 * sending.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 任务列表
 */
public class TaskListApi implements IRequestApi {

    /**
     * The ints start at 0 and the strings at null until they are set.
     */
    private int limit;
    private int page;
    private String cate;
    private String data_cate;
    private String follow;
    private String keyword;

    public TaskListApi setCate(String cate) {
        this.cate = cate;
        return this;
    }

    public TaskListApi setDataCate(String dataCate) {
        data_cate = dataCate;
        return this;
    }

    public TaskListApi setFollow(String follow) {
        this.follow = follow;
        return this;
    }

    public TaskListApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public TaskListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public TaskListApi setPage(int page) {
        this.page = page;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.task/all";
    }
}
