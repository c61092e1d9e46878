/*
 * Request that follows or unfollows a task, chosen by an int action that is sent along with the
 * task id.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 关注任务
 */
public class FocusTaskApi implements IRequestApi {

    /**
     * id : 任务id
     * action : 关注/取关操作
     */
    /**
     * 任务id
     */
    private long id;
    /**
     * 关注/取关操作
     */
    private int action;

    /**
     * The int codes for follow and unfollow are not defined in this class; the caller must use the
     * values the endpoint expects, and an unset action is 0.
     */
    public FocusTaskApi setAction(int action) {
        this.action = action;
        return this;
    }

    public FocusTaskApi setId(long id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.task/followTask";
    }

}
