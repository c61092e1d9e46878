/*
 * Request for the combined search by keyword, with a limit on the number of results.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 综合搜索
 */
public class SearchDetailsApi implements IRequestApi {

    /**
     * keyword :搜索关键字
     * limit : 每页条数
     */

    /**
     * 搜索关键字
     */
    private String keyword;
    /**
     * 每页条数
     */
    private long limit;

    public SearchDetailsApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * limit is a long here, unlike the int limit in the other paged requests, and there is no page
     * field.
     */
    public SearchDetailsApi setLimit(long limit) {
        this.limit = limit;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.task/multiSearch";
    }
}
