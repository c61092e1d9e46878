/*
 * Paged request listing the tasks the user has received, narrowed by category id and a task status
 * string. All four values come from chained setters, and none is checked here.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 我领取的任务
 */
public class AudioImgTextTaskApi implements IRequestApi {

    /**
     * cate_id	int	分类id
     * task_status	String	任务状态
     * page	Int   页数
     * limit	Int  每页条数
     */

    /**
     * 分类id
     */
    private int cate_id;
    /**
     * 任务状态
     */
    private String task_status;
    /**
     * 页数
     */
    private int page;
    /**
     * 每页条数
     */
    private int limit;

    /**
     * If unset, the category id stays at Java's default of 0.
     */
    public AudioImgTextTaskApi setCateId(int cate_id) {
        this.cate_id = cate_id;
        return this;
    }

    public AudioImgTextTaskApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AudioImgTextTaskApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Status is a free string; this class does not restrict it to any set of values, and null is
     * accepted.
     */
    public AudioImgTextTaskApi setTaskStatus(String task_status) {
        this.task_status = task_status;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.task/myReceiveTask";
    }
}
