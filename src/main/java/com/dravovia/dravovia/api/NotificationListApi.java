/*
 * Paged request for the message list, carrying a data id along with page and limit.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 消息列表
 */
public class NotificationListApi implements IRequestApi {

    /**
     * data_id : 数据编号
     * page : 页数
     * limit : 每页条数
     */

    /**
     * 数据编号
     */
    private long data_id;
    /**
     * 页数
     */
    private int page;
    /**
     * 每页条数
     */
    private int limit;

    /**
     * data_id is a long and stays 0 if unset; this class gives 0 no special meaning.
     */
    public NotificationListApi setDataId(long data_id) {
        this.data_id = data_id;
        return this;
    }

    public NotificationListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public NotificationListApi setPage(int page) {
        this.page = page;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.message/list";
    }
}
