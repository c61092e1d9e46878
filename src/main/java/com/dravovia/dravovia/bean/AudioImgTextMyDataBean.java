/*
 * Serializable attachment record for one topic of an audio, image or text task: audio and image
 * format data, device, price, answer text, file name, the user's nickname and avatar, duration and
 * size. Being Serializable, it can be put into Android Intent extras or Bundles. Getters keep the
 * raw snake_case field names.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

/**
 * 音频图文任务题目附件item
 * <p/>
 */
public class AudioImgTextMyDataBean implements Serializable {

    private String audio_format; // 音频格式 wav\mp3\aac\ogg\amr
    private String audio_rate; // 音频采样率 16000\22500\44100.48000
    /**
     * Stored as a long here, while AudioImgTextTaskBean keeps its d_id as a String.
     */
    private long d_id; // 项目(task_topic_data)id
    private String device; // 设备类型
    private String img_format; // 图片格式 jpg\png\bmp\tiff
    private String img_quality; // 图片质量 1080*2900
    private String price; // 价格
    private String result; // 答案
    private String file_name; // 文件名称
    private String user_name; // 用户昵称
    private String user_avatar; // 用户头像

    private int duration; // 音频时长
    /**
     * A long, so sizes above the int range still fit.
     */
    private long size; // 文件大小

    public String getAudio_format() {
        return audio_format;
    }

    public String getAudio_rate() {
        return audio_rate;
    }

    public long getD_id() {
        return d_id;
    }

    public String getDevice() {
        return device;
    }

    public String getImg_format() {
        return img_format;
    }

    public String getImg_quality() {
        return img_quality;
    }

    public String getPrice() {
        return price;
    }

    public String getResult() {
        return result;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
