/*
 * Search results split by media kind into four TaskBean lists for image, text, video and audio.
 * Each getter returns its list as stored, and a list is null if it was never assigned.
 */
package com.dravovia.dravovia.bean;

import java.util.List;

/**
 * Search details bean
 * <p>
 */
public class SearchDetailsBean {

    private List<TaskBean> image_list;
    private List<TaskBean> text_list;
    private List<TaskBean> video_list;
    private List<TaskBean> audio_list;

    public List<TaskBean> getImageList() {
        return image_list;
    }

    public List<TaskBean> getTextList() {
        return text_list;
    }

    public List<TaskBean> getVideoList() {
        return video_list;
    }

    public List<TaskBean> getAudioList() {
        return audio_list;
    }
}
