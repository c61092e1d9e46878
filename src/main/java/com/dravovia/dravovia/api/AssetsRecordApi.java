/*
 * Paged request for balance detail records, filtered by month. Callers chain the three setters and
 * then hand the object to the HTTP library, which sends the fields as parameters to the path from
 * getApi.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 资产记录
 */
public class AssetsRecordApi implements IRequestApi {


    /**
     * month :月份
     * page  :页数
     * limit :每页条数
     */
    /**
     * 页数
     */
    private int page;
    /**
     * 每页条数
     */
    private int limit;
    /**
     * 月份
     */
    private String month;

    /**
     * Each setter returns this so page, limit and month can be set in one chain; none validates,
     * so 0 or null passes straight through.
     */
    public AssetsRecordApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AssetsRecordApi setMonth(String month) {
        this.month = month;
        return this;
    }

    public AssetsRecordApi setPage(int page) {
        this.page = page;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userBalance/details";
    }
}
