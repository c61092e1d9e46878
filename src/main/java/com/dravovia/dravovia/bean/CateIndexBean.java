/*
 * Groups the category lists for an index screen. There is one CateBean list per media kind (image,
 * text, video and audio) and three more for withdrawal amounts, work income and work type. Each
 * getter returns its list as stored, and a list is null if it was never assigned.
 */
package com.dravovia.dravovia.bean;

import java.util.List;

/**
 * cate index bean
 * <p>
 */
public class CateIndexBean {

    private List<CateBean> image_cate;
    private List<CateBean> text_cate;
    private List<CateBean> video_cate;
    private List<CateBean> audio_cate;

    private List<CateBean> withdrawal_money;
    private List<CateBean> work_income;
    private List<CateBean> work_type;

    public List<CateBean> getImageCate() {
        return image_cate;
    }

    public List<CateBean> getTextCate() {
        return text_cate;
    }

    public List<CateBean> getVideoCate() {
        return video_cate;
    }

    public List<CateBean> getAudioCate() {
        return audio_cate;
    }

    public List<CateBean> getWithdrawalMoney() {
        return withdrawal_money;
    }

    public List<CateBean> getWorkIncome() {
        return work_income;
    }

    public List<CateBean> getWorkType() {
        return work_type;
    }
}
