/*
 * One level definition: its level number, the point value paired with it and a description, read
 * through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * sign in level bean
 */
public class SignInlevelBean {

    private int level;
    private int point;
    private String desc;

    public int getLevel() {
        return level;
    }

    public int getPoint() {
        return point;
    }

    public String getDesc() {
        return desc;
    }
}
