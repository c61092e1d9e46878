/*
 * Read-only description of an available app version: download location, version code and name,
 * description text, and two int switches for forcing the update and showing a tip; camelCase
 * getters expose the snake_case fields.
 */
package com.dravovia.dravovia.bean;

public class UpdateBean {

    private String download_url;
    private int is_force;
    private int is_index_tips;
    private int ver_code;
    private String ver_describe;
    private String ver_name;

    public String getDownloadUrl() {
        return download_url;
    }

    public int getIsForce() {
        return is_force;
    }

    public int getIsIndexTips() {
        return is_index_tips;
    }

    public int getVerCode() {
        return ver_code;
    }

    public String getVerDescribe() {
        return ver_describe;
    }

    public String getVerName() {
        return ver_name;
    }
}
