/*
 * Hot search entry with an id and a title, both read only through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * search hot bean
 * <p>
 */
public class SearchHotBean {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
