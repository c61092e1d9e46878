/*
 * Paged request for the details of one task the user has taken, keyed by user task id, with page
 * and rows as the paging fields.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 我的任务详情
 */
public class AudioImgTextMyTaskDetailsApi implements IRequestApi {

    /**
     * user_task_id	Long	用户任务ID
     * page	Int   页数
     * rows	Int  每页条数
     */

    /**
     * 用户任务id
     */
    private long user_task_id;
    /**
     * 页数
     */
    private int page;
    /**
     * 每页条数
     */
    private int rows;

    /**
     * Page size here is carried in rows, not limit as in the other paged requests, so the
     * parameter name differs.
     */
    public AudioImgTextMyTaskDetailsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public AudioImgTextMyTaskDetailsApi setRows(int rows) {
        this.rows = rows;
        return this;
    }

    /**
     * The id is a long; if it is never set it stays 0.
     */
    public AudioImgTextMyTaskDetailsApi setUserTaskId(long user_task_id) {
        this.user_task_id = user_task_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.task/myTaskDetail";
    }
}
