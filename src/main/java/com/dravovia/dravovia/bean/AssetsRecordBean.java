/*
 * One row of the asset history: a group name, a month-day label and a signed amount string,
 * exposed only through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * 资产记录
 * <p/>
 */
public class AssetsRecordBean {

    private String category_name; // 分组
    private String date_name; // 日期(月日)
    private String val; // 流水金额 (正数|负数)

    public String getCategoryName() {
        return category_name;
    }

    public String getDateName() {
        return date_name;
    }

    public String getVal() {
        return val;
    }
}
