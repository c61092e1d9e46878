/*
 * Serializable extra data for a notification: its id, related id, related table, task id, type id
 * and a dialog flag. The getters keep the raw snake_case field names.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

/**
 * notification custom bean
 * <p>
 */
public class NotificationCustomBean implements Serializable {

    private long relate_id;
    private boolean is_dialog;
    private String relate_table;
    private long task_id;
    private int type_id;
    private long id;

    public long getId() {
        return id;
    }

    public long getRelate_id() {
        return relate_id;
    }

    public String getRelate_table() {
        return relate_table;
    }

    public long getTask_id() {
        return task_id;
    }

    public int getType_id() {
        return type_id;
    }

    /**
     * Returns is_dialog exactly as stored.
     */
    public boolean isIs_dialog() {
        return is_dialog;
    }
}
