/*
 * Paged request for a user's data list, filtered by a user task id and a category id, with page
 * and limit for paging; its path is under v2 rather than v1.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 用户数据列表
 */
public class DataIndexApi implements IRequestApi {

    /**
     * user_task_id	String	用户任务ID
     * cate_id	int	分类id
     * page	Int   页数
     * limit	Int  每页条数
     */

    /**
     * 用户任务id
     */
    private String user_task_id;
    /**
     * 分类id
     */
    private int cate_id;

    /**
     * 页数
     */
    private int page;
    /**
     * 每页条数
     */
    private int limit;

    public DataIndexApi setCateId(int cate_id) {
        this.cate_id = cate_id;
        return this;
    }

    public DataIndexApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public DataIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Unlike the long id in AudioImgTextMyTaskDetailsApi, the user task id here is a String, so
     * callers pass it as text.
     */
    public DataIndexApi setUserTaskId(String user_task_id) {
        this.user_task_id = user_task_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.userData/index";
    }
}
