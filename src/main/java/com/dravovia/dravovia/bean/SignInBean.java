/*
 * Sign-in screen state: the current level, level points, mobi points and consecutive days, plus
 * lists of level definitions, sign-in tasks and the week's day entries. Everything is read through
 * getters, and getTaskdata keeps the raw field's lowercase casing.
 */
package com.dravovia.dravovia.bean;

import java.util.List;

/**
 * sign in bean
 */
public class SignInBean {

    private int level;
    private int level_point;
    private int mobi_point;
    private int continuous_days;

    private List<SignInlevelBean> levels;
    private List<SignTaskDataBean> taskdata;
    private List<SignWeekDataBean> week_data;

    public int getLevel() {
        return level;
    }

    public int getLevelPoint() {
        return level_point;
    }

    public int getMobiPoint() {
        return mobi_point;
    }

    public int getContinuousDays() {
        return continuous_days;
    }

    public List<SignWeekDataBean> getWeekData() {
        return week_data;
    }

    public List<SignInlevelBean> getLevels() {
        return levels;
    }

    public List<SignTaskDataBean> getTaskdata() {
        return taskdata;
    }
}
