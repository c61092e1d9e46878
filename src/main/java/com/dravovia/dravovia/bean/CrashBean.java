/*
 * Crash report holder with message, thread, timestamp, phone info, stack trace, user and type, all
 * as strings. It is filled field by field through setters and has no getters.
 */
package com.dravovia.dravovia.bean;

/**
 * 异常捕获信息(Crash)
 */
public class CrashBean {

    private String Message;
    private String Thread;
    private String Timestamp;
    private String phoneInfo;
    private String stackTrace;
    private String user;
    private String type;

    public void setMessage(String message) {
        Message = message;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setThread(String thread) {
        Thread = thread;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
