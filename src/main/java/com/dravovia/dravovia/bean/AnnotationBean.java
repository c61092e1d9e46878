/*
 * Holds one annotation entry: its content, the content kind as an int code with a readable name,
 * and the creation time, all read through getters. Only type and isSelect have setters, so those
 * two are the only values a caller can change after the object is built.
 */
package com.dravovia.dravovia.bean;

/**
 * 标注Bean
 */
public class AnnotationBean {

    private long id; //标注id
    private String content; //标注内容
    private int cate; //标注内容类型，1：文本，2：图片url
    private String cate_name; //标注内容类型说明
    private String create_time; //标注时创建时间

    /**
     * Not one of the annotation content fields above; it stays 0 until setType is called.
     */
    private int type;
    private boolean isSelect;

    public int getCate() {
        return cate;
    }

    public String getCateName() {
        return cate_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
