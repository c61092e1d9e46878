/*
 * One notification list item with a related id, task id, icon, title, type, content, image and
 * creation time, read through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * notification
 * <p>
 */
public class NotificationBean {

    private long relate_id;
    private long task_id;
    private String icon;
    private String title;
    private int type_id;
    private String content;
    private String image;
    private String create_time;

    public long getRelateId() {
        return relate_id;
    }

    public long getTaskId() {
        return task_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the int type_id widened to long.
     */
    public long getTypeId() {
        return type_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return create_time;
    }
}
