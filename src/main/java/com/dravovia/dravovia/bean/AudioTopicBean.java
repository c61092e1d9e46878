/*
 * Serializable wrapper for an audio task's topic list and its progress totals: topic count,
 * completed count, completed duration, the task requirement, the language or accent requirement,
 * and the list of AudioTaskTopicBean. Only complete and complete_duration have setters, so
 * progress can be updated in place while the list and the requirements stay as loaded.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 音频任务题目
 * <p/>
 */
public class AudioTopicBean implements Serializable {

    private int count; // 总数
    private int complete; // 完成数
    private int complete_duration; // 完成时间
    private String task_ask; // 任务题目要求
    private String lang_ask; // 任务录制语言或口音要求 (例:普通话)

    private List<AudioTaskTopicBean> data; // 任务题目信息

    public int getCount() {
        return count;
    }

    public int getComplete() {
        return complete;
    }

    public int getComplete_duration() {
        return complete_duration;
    }

    public String getTask_ask() {
        return task_ask;
    }

    public String getLang_ask() {
        return lang_ask;
    }

    public List<AudioTaskTopicBean> getData() {
        return data;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setComplete_duration(int complete_duration) {
        this.complete_duration = complete_duration;
    }
}
