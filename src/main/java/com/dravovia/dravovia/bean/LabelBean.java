/*
 * One label with an id, a name, background and font colours, and an authorization flag, all read
 * through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * 标签
 * <p/>
 */
public class LabelBean {

    private long id; // 标签id
    private String name; // 标签名称
    /**
     * Colours are plain strings, and this class does no parsing, so callers convert them to colour
     * values.
     */
    private String bg_color; // 标签背景颜色
    private String font_color; // 标签字体颜色
    private boolean is_auth; // 是否被授权 (没被授权不能点击)

    public String getBgColor() {
        return bg_color;
    }

    public String getFontColor() {
        return font_color;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAuth() {
        return is_auth;
    }
}
