/*
 * Submits one topic's result in a mixed form. Alongside the task, result and user task ids, it
 * carries separate string fields for picture, text, file, video and audio data. An unset media
 * field stays null. The request posts to the v2 finishTopic path.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 提交主题数据
 */
public class FinishTopicApi implements IRequestApi {

    /**
     * user_task_id：用户任务ID
     * task_id : 任务id
     * result_id : 任务目标id
     * picture_data : 图片信息
     * text_data : 文字内容
     * file_data : 文件信息
     * video_data :  视频信息
     * audio_data :  音频信息
     */

    private String user_task_id;
    private long task_id;
    private long result_id;
    /**
     * The media fields are strings rather than files, so any structured content must be turned
     * into text before it is set.
     */
    private String picture_data;
    private String text_data;
    private String file_data;
    private String video_data;
    private String audio_data;

    /**
     * All eight setters just store the value and return this; none checks that at least one media
     * field is filled.
     */
    public FinishTopicApi setAudioData(String audio_data) {
        this.audio_data = audio_data;
        return this;
    }

    public FinishTopicApi setFileData(String file_data) {
        this.file_data = file_data;
        return this;
    }

    public FinishTopicApi setPictureData(String picture_data) {
        this.picture_data = picture_data;
        return this;
    }

    public FinishTopicApi setResultId(long result_id) {
        this.result_id = result_id;
        return this;
    }

    public FinishTopicApi setTaskId(long task_id) {
        this.task_id = task_id;
        return this;
    }

    public FinishTopicApi setTextData(String text_data) {
        this.text_data = text_data;
        return this;
    }

    public FinishTopicApi setUserTaskId(String user_task_id) {
        this.user_task_id = user_task_id;
        return this;
    }

    public FinishTopicApi setVideoData(String video_data) {
        this.video_data = video_data;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.task/finishTopic";
    }
}
