/*
 * Submits the result of one recording topic. It pairs the task, result and user task ids with the
 * audio file's size, duration, format, bit rate and file name. Callers chain the nine setters in
 * any order and then send the object. getApi points to the v1 finishTopic path, while
 * FinishTopicApi posts the general form to v2.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 完成录音任务提交数据
 */
public class FinishAudioTopicApi implements IRequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "v1.task/finishTopic";
    }
    /**
     * task_id : 任务id
     * result_id : 任务目标id
     * result : 主题内容
     * size : 大小
     * duration : 时长
     * audio_format : 音频格式
     * audio_rate :  码率
     * file_name : 文件名
     * user_task_id : 用户任务ID
     */

    private long task_id;
    /**
     * result_id names the target within the task, while task_id names the task itself; both stay 0
     * if unset.
     */
    private long result_id;
    private String result;
    private long size;
    /**
     * Size and duration are longs with no unit fixed in this class, so the caller decides the
     * unit.
     */
    private long duration;
    private String audio_format;
    /**
     * The bit rate is a string, not a number.
     */
    private String audio_rate;
    private String file_name;
    /**
     * user_task_id is a String, even though task_id and result_id are longs.
     */
    private String user_task_id;

    public FinishAudioTopicApi setAudioFormat(String audio_format) {
        this.audio_format = audio_format;
        return this;
    }

    public FinishAudioTopicApi setAudioRate(String audio_rate) {
        this.audio_rate = audio_rate;
        return this;
    }

    public FinishAudioTopicApi setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public FinishAudioTopicApi setFileName(String file_name) {
        this.file_name = file_name;
        return this;
    }

    public FinishAudioTopicApi setResult(String result) {
        this.result = result;
        return this;
    }

    public FinishAudioTopicApi setResultId(long result_id) {
        this.result_id = result_id;
        return this;
    }

    public FinishAudioTopicApi setSize(long size) {
        this.size = size;
        return this;
    }

    public FinishAudioTopicApi setTaskId(long task_id) {
        this.task_id = task_id;
        return this;
    }

    public FinishAudioTopicApi setUserTaskId(String user_task_id) {
        this.user_task_id = user_task_id;
        return this;
    }
}
