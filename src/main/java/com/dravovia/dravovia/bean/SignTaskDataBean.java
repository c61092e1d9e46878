/*
 * One sign-in task row with a title, an int status, a point amount kept as a string, an icon and a
 * key, all read through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * sign in task bean
 */
public class SignTaskDataBean {

    private String title;
    private int status;
    /**
     * A String, unlike the int point fields in SignInBean and SignInlevelBean.
     */
    private String point;
    private String icon;
    private String key;

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getPoint() {
        return point;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }
}
