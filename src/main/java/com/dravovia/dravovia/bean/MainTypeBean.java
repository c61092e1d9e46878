/*
 * Mutable menu entry that pairs a display name with an int resource id and an int type; each field
 * has a getter and a setter.
 */
package com.dravovia.dravovia.bean;

/**
 * Main type bean
 */
public class MainTypeBean {

    private String name;
    /**
     * Stored as a plain int, and this class does no lookup on it.
     */
    private int resId;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
