/*
 * One day of the sign-in week with its date, weekday name, status, value and today and yesterday
 * flags. Only status and val have setters, so a caller can update a day's state in place while the
 * date and flags stay as loaded.
 */
package com.dravovia.dravovia.bean;

/**
 * sign in week bean
 */
public class SignWeekDataBean {

    private String date;
    private int status;
    private String val;
    private String week_day;
    private boolean is_today;
    private boolean is_yesterday;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getVal() {
        return val;
    }

    public String getWeekDay() {
        return week_day;
    }

    public boolean isToday() {
        return is_today;
    }

    public boolean isYesterday() {
        return is_yesterday;
    }
}
