/*
 * Request that claims a task for the user, identified by its task id.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 领取任务
 */
public class ReceiveTaskApi implements IRequestApi {

    /**
     * task_id : 任务id
     */

    private long task_id;

    /**
     * If unset, task_id remains 0.
     */
    public ReceiveTaskApi setTaskId(long task_id) {
        this.task_id = task_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.task/receiveTask";
    }
}
