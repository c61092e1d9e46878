/*
 * List row for a received audio, image or text task. It holds its own id, title, task number and
 * receive time, the referenced task id and topic id, the topic's price and file name, the user's
 * nickname and avatar, and the task's total topic count. Everything is read through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * 音频图文任务
 * <p/>
 */
public class AudioImgTextTaskBean {

    private long id; // id
    private String title; // 标题
    private String task_no; // 任务编号
    private String receive_time; //领取时间

    private long task_id; //任务id
    /**
     * Kept as a String and exposed as getDId(), so parse it before comparing it with numeric ids.
     */
    private String d_id; //任务题目id
    private String price; //任务题目价格
    private String file_name; //任务题目文件名称
    private String user_name; // 用户昵称
    private String user_avatar; // 用户头像
    private int count; //任务总题数

    public int getCount(){
        return count;
    }

    public String getDId(){
        return d_id;
    }

    public String getFileName(){
        return file_name;
    }

    public long getId() {
        return id;
    }

    public String getPrice(){
        return price;
    }

    public String getReceiveTime() {
        return receive_time;
    }

    public long getTaskId(){
        return task_id;
    }

    public String getTaskNo() {
        return task_no;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAvatar() {
        return user_avatar;
    }

    public String getUserName() {
        return user_name;
    }
}
