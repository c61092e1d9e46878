/*
 * Serializable topic of an audio task. It holds an id, a position index, prompt text, an extra
 * demand, a link, a remark, text annotation data, a status and a click flag. It also holds four
 * lists of AudioTaskTopicPathBean for video, audio, picture and file material. Only audio_data,
 * file_data, status, click and text_data have setters, so those are what a screen can change after
 * loading, e.g. setStatus(1) marks a topic as recorded.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 音频任务题目
 * <p/>
 */
public class AudioTaskTopicBean implements Serializable {

    private long id; //题目id
    private String demand; // 附加要求
    private String ex_url; // 链接URL
    private String remark; //标注 选择答案(例:男或女) / 描述文字
    private int index; //索引号(例:1,2,3...)
    private String text; //文本
    private String text_data; //文本标注数据
    private int status; // 题目状态(默认0、已录音1)
    /**
     * UI-only state that starts false and is toggled through setClick.
     */
    private boolean click; // 点击状态

    /**
     * The getters return these list references as stored, so adding to a returned list changes
     * this topic itself.
     */
    private List<AudioTaskTopicPathBean> video_data;
    private List<AudioTaskTopicPathBean> audio_data;
    private List<AudioTaskTopicPathBean> picture_data;
    private List<AudioTaskTopicPathBean> file_data;

    public List<AudioTaskTopicPathBean> getAudio_data() {
        return audio_data;
    }

    public void setAudio_data(List<AudioTaskTopicPathBean> audio_data) {
        this.audio_data = audio_data;
    }

    public String getDemand() {
        return demand;
    }

    public String getEx_url() {
        return ex_url;
    }

    public List<AudioTaskTopicPathBean> getFile_data() {
        return file_data;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public List<AudioTaskTopicPathBean> getPicture_data() {
        return picture_data;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getText_data() {
        return text_data;
    }

    public List<AudioTaskTopicPathBean> getVideo_data() {
        return video_data;
    }

    public void setFile_data(List<AudioTaskTopicPathBean> file_data) {
        this.file_data = file_data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setText_data(String text_data) {
        this.text_data = text_data;
    }
}
