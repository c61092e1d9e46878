/*
 * Serializable selectable tag with an id, type, name, value, enabled flag, and a second-level type
 * with its name and value. Select, type, name and value can be changed through setters. Id, enable
 * and the sub-type fields can only be read, and sub_type_value has no accessor at all.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
    private long id;
    /**
     * Defaults to false, so a new tag starts unselected until setSelect(true) is called.
     */
    private boolean select;
    private int type;
    private String name;
    private String value;
    /**
     * Read-only here and false unless assigned from outside this class.
     */
    private boolean enable;
    private int sub_type; //二级标签类型 ，0：授权码或者是其他标签，1：女士标签，2：男士标签
    private String sub_type_name; //从属于二级标签类型，比如女士标签为：label_type_value,男士标签为：label_type_specific
    private String sub_type_value;

    public long getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getSub_type(){
        return sub_type;
    }

    public String getSub_type_name(){
        return sub_type_name;
    }
}
