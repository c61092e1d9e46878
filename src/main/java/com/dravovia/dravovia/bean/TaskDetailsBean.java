/*
 * Carries the full detail of one task: the same counts, price and status fields as the list entry,
 * plus upload limits per media type, follow and taken flags, requirement texts and an example
 * image reference. Most fields are read-only once reflection fills them. Only is_follow,
 * topic_type and user_task_id have setters, so those three can be changed in place on an object
 * that is already loaded. All fields are primitives or Strings, which keeps the Serializable form
 * plain.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

public class TaskDetailsBean implements Serializable {

    private int cate;                                   // 分类
    private String currency_unit;                       // 货币单位
    private String data_detail;                         // 数据详情
    private String example_url;                         // 示例图
    private String file_type;                           // 文件类型
    private int finished;                               // 已完成
    private boolean is_follow;                          // 是否关注
    private boolean is_get;                             // 是否接过
    private boolean is_need_describe;                   // 是否需要说明
    /**
     * Unlike the other is_ fields this one is an int, so its meaning rests on a numeric value
     * rather than true or false, and it is read through getIs_pay instead of an is-prefixed
     * getter.
     */
    private int is_pay;                                 // 是否需要付费
    private boolean is_plain_text;                      // 是否允许输入文字
    private boolean is_try;                             // 是否可试做
    /**
     * The three upload limits are separate counts, one each for files, images and videos; no field
     * here caps the total across types.
     */
    private int limit_of_one_upload_file;               // 文件数量上限
    private int limit_of_one_upload_image;              // 图片数量上限
    private int limit_of_one_upload_video;              // 视频数量上限
    private String price;                               // 接拍价
    private String recording_requirements;              // 录制要求
    private String task_details_param;
    private long task_id;                               // 任务ID
    private String task_no;                             // 任务编号
    private String task_status;                         // 任务状态名称
    private String title;                               // 标题
    private int topic_num;                              // 标签总数
    private int topic_type;                             // 题目类型
    private int try_finished;                           // 试做已完成
    private int try_status;                             // 试做结果
    private int try_topic_num;                          // 试做标签总数
    private String unit;                                // 单位
    private long user_task_id;

    public int getCate() {
        return cate;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public String getData_detail() {
        return data_detail;
    }

    public String getExample_url() {
        return example_url;
    }

    public String getFile_type() {
        return file_type;
    }

    public int getFinished() {
        return finished;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public int getLimit_of_one_upload_file() {
        return limit_of_one_upload_file;
    }

    public int getLimit_of_one_upload_image() {
        return limit_of_one_upload_image;
    }

    public int getLimit_of_one_upload_video() {
        return limit_of_one_upload_video;
    }

    public String getPrice() {
        return price;
    }

    public String getRecording_requirements() {
        return recording_requirements;
    }

    public String getTask_details_param() {
        return task_details_param;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_no() {
        return task_no;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Spelled with a capital N, unlike getTopic_num in TaskBean, so code that reads both beans
     * must use each name exactly as written.
     */
    public int getTopic_Num() {
        return topic_num;
    }

    public int getTopic_type() {
        return topic_type;
    }

    public int getTry_finished() {
        return try_finished;
    }

    public int getTry_status() {
        return try_status;
    }

    public int getTry_topic_num() {
        return try_topic_num;
    }

    public String getUnit() {
        return unit;
    }

    public long getUser_task_id() {
        return user_task_id;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isIs_try() {
        return is_try;
    }

    /**
     * Changes the follow flag on this instance only; the other boolean flags have no setters.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_get() {
        return is_get;
    }

    public boolean isIs_need_describe() {
        return is_need_describe;
    }

    public boolean isIs_plain_text() {
        return is_plain_text;
    }

    public void setTopic_type(int topic_type) {
        this.topic_type = topic_type;
    }

    /**
     * One of the three settable fields: user_task_id can be filled in after loading, while task_id
     * stays as parsed.
     */
    public void setUser_task_id(long user_task_id) {
        this.user_task_id = user_task_id;
    }
}
