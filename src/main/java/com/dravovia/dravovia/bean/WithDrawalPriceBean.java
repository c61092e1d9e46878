/*
 * Mutable pair of a price string and a selected flag for one choosable amount, both freely changed
 * through setters.
 */
package com.dravovia.dravovia.bean;

public class WithDrawalPriceBean {

    private String price;
    private boolean select;

    public String getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
