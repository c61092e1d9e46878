/*
 * Request for one task's details, identified by a task id and a user task id. Both are longs that
 * stay 0 unless their setters are called.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   :任务详情
 */
public class TaskDetailsApi implements IRequestApi {

    private long task_id;
    private long user_task_id;

    public TaskDetailsApi setTaskId(long taskId) {
        task_id = taskId;
        return this;
    }

    public TaskDetailsApi setUserTaskId(long userTaskId) {
        user_task_id = userTaskId;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.task/detail";
    }
}
