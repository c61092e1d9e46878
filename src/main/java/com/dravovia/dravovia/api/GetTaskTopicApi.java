/*
 * Request for the list of topics in a user's task, filtered by task id, user task id, task status
 * and topic type, and sent to a v2 path.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 获取用户任务主题列表
 */
public class GetTaskTopicApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "v2.task/getUserTaskTopicList";
    }
    /**
     * task_id ：任务id
     * user_task_id  : 用户任务ID
     * task_status ：任务状态
     * topic_type ： 主题类型
     */


    private long task_id;
    /**
     * user_task_id and task_status are strings that stay null unless set; task_id and topic_type
     * default to 0.
     */
    private String user_task_id;
    private String task_status;
    private int topic_type;

    public GetTaskTopicApi setTaskId(long task_id) {
        this.task_id = task_id;
        return this;
    }

    public GetTaskTopicApi setTaskStatus(String task_status) {
        this.task_status = task_status;
        return this;
    }

    /**
     * The topic type is an int whose values are not defined in this class.
     */
    public GetTaskTopicApi setTopicType(int topic_type) {
        this.topic_type = topic_type;
        return this;
    }

    public GetTaskTopicApi setUserTaskId(String user_task_id) {
        this.user_task_id = user_task_id;
        return this;
    }
}
