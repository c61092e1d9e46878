/*
 * Mutable pair of a title and an int resource id, each with a getter and a setter.
 */
package com.dravovia.dravovia.bean;

/**
 * remark type bean
 * <p>
 */
public class RemarkTypeBean {

    private String title;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
