/*
 * Mutable choice entry made of a name, an int resId, a recommend flag, a selected flag and an int
 * type, each with a getter and setter and no rule linking them.
 */
package com.dravovia.dravovia.bean;

public class WithDrawalSelectBean {

    private String name;
    private int resId;
    private boolean recommend;
    private boolean select;
    private int type;

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isSelect() {
        return select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Setting select on one entry does not clear it on any other entry; no single-choice rule is
     * kept in this class.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(int type) {
        this.type = type;
    }
}
