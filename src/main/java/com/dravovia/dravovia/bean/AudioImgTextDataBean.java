/*
 * Detail record for an audio, image or text task entry. It holds the entry's id, title, task
 * number, media cate, read flag, upload time, file name and topic type. It also holds two nested
 * lists: annotations as AnnotationBean and reference or submitted attachments as
 * DataMultiTypeBean. All values are read through getters only.
 */
package com.dravovia.dravovia.bean;

import java.util.List;

/**
 * 音频图文数据详情
 * <p/>
 */
public class AudioImgTextDataBean {

    private long id; // id
    private String task_title; // 任务标题
    private String task_no; // 任务编号
    private int cate; // 类型 1:音频 2:图片 3:视频 4:文字
    private String create_time; // 创建时间

    private boolean is_not_read; // 是否未读

    private String upload_time; //提交时间
    private String file_name; //提交文件名称(例:xx.docx)
    private int topic_type; //题目类型（1，题目型、2，选择型、3，描述型）

    private List<AnnotationBean> annotationInfo; // 标注信息列表
    private List<DataMultiTypeBean> result; //资料或提交附件(参考) bean.path (文件的全路径或URL)

    public List<AnnotationBean> getAnnotationInfo(){
        return annotationInfo;
    }

    public int getCate(){
        return cate;
    }

    public String getCreateTime(){
        return create_time;
    }

    public String getFileName(){
        return file_name;
    }

    public long getId(){
        return id;
    }

    public List<DataMultiTypeBean> getResult(){
        return result;
    }

    public String getTaskNo(){
        return task_no;
    }

    public String getTaskTitle(){
        return task_title;
    }

    public int getTopicType(){
        return topic_type;
    }

    public String getUploadTime(){
        return upload_time;
    }

    /**
     * Returns is_not_read without inverting it, so true means the item is still unread.
     */
    public boolean isNotRead(){
        return is_not_read;
    }
}
