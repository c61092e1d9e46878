/*
 * Serializable entry for one file attached to a task topic: its id, file name, caption, cate,
 * status, remote URL, duration in milliseconds, a local file path and a remark. Status, duration,
 * local path and URL have setters, so callers update those after recording or uploading, e.g.
 * status 2 with duration 12000 for a 12-second recording.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

/**
 * 音频任务题目项目地址
 * <p/>
 */
public class AudioTaskTopicPathBean implements Serializable {

    private long id; //项目地址id
    private String file_name; //文件名
    private String caption; //描述
    private int cate; //1，素材、3，标注
    private int status; //音频文件状态  2 录音成功 0默认值
    private String url; //任务题目项目地址
    private long duration; // 录音时长 毫秒
    /**
     * Camel-cased, unlike the snake_case fields around it; it is filled through setLocalFilePath.
     */
    private String localFilePath; // 本地文件路径
    private String remark; //题目附加要求

    public String getCaption() {
        return caption;
    }

    public int getCate() {
        return cate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getId() {
        return id;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
