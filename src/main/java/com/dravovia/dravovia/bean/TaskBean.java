/*
 * Holds one task entry for a list: counts, limits, price and status text, plus three separate long
 * identifiers (id, task_id and user_task_id). The fields are private, have only getters and no
 * value-taking constructor, so they get values only through reflection, such as the Gson parsing
 * that RequestHandler applies to response types. Every field is a primitive or a String, so Java
 * serialization through Serializable needs no extra handling.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {
    private int cate;                   // 分类
    private String currency_unit;       // 货币单位
    private int finished;               // 已完成
    private long id;
    private boolean is_try;             // 是否可试做
    private int person_limit;           // 人数上限
    /**
     * Kept as text rather than a number, so any comparison or arithmetic needs the caller to parse
     * it first.
     */
    private String price;               // 接拍价
    /**
     * Stored as given; nothing here derives it from person_limit and user_total or keeps the three
     * consistent.
     */
    private int remaining_places;       // 剩余名额
    private String simple_descri;       // 简单描述
    private long task_id;               // 任务ID
    private String task_no;             // 任务编号
    private String task_status;         // 任务状态名称
    private String title;               // 标题
    private int topic_num;              // 标签总数
    private int try_finished;           // 试做已完成
    private int try_status;             // 试做结果
    private int try_topic_num;          // 试做标签总数
    private String unit;                // 单位
    private long user_task_id;
    private String user_task_num;
    private int user_total;             // 领取者总数

    public int getCate() {
        return cate;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public int getFinished() {
        return finished;
    }

    public long getId() {
        return id;
    }

    /**
     * The boolean getter is formed by prefixing is to the field is_try, which gives the doubled
     * Is.
     */
    public boolean isIs_try() {
        return is_try;
    }

    public int getPerson_limit() {
        return person_limit;
    }

    public String getPrice() {
        return price;
    }

    public int getRemaining_places() {
        return remaining_places;
    }

    public String getSimple_descri() {
        return simple_descri;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_no() {
        return task_no;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTitle() {
        return title;
    }

    public int getTopic_num() {
        return topic_num;
    }

    public int getTry_finished() {
        return try_finished;
    }

    public int getTry_status() {
        return try_status;
    }

    public int getTry_topic_num() {
        return try_topic_num;
    }

    public String getUnit() {
        return unit;
    }

    public long getUser_task_id() {
        return user_task_id;
    }

    public String getUser_task_num() {
        return user_task_num;
    }

    public int getUser_total() {
        return user_total;
    }
}
