/*
 * Read-only withdrawal record: a date label, an amount as text, and a status held both as an int
 * code and as display text, with camelCase getters and no setters.
 */
package com.dravovia.dravovia.bean;

public class WithdrawalRecordBean {

    private String date_name;
    private String money;
    private int status;     // 状态
    private String status_name;

    public String getDateName() {
        return date_name;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return status_name;
    }
}
