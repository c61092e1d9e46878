/*
 * Group of labels under one type name and icon URL. getTags returns the LabelBean list as stored,
 * so changes to that list affect this group.
 */
package com.dravovia.dravovia.bean;

import java.util.List;

/**
 * 标签
 * <p/>
 */
public class LabelTypeBean {

    private String name; // 类型名称 基本、个人、个人详细、标防、标度
    private String icon_url; // 类型图标地址
    private List<LabelBean> tags; // 标签

    public String getIconUrl() {
        return icon_url;
    }

    public String getName() {
        return name;
    }

    public List<LabelBean> getTags() {
        return tags;
    }
}
