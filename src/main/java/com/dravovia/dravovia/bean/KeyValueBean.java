/*
 * Serializable pair of a string key and a string value; it has getters and no setters.
 */
package com.dravovia.dravovia.bean;

import java.io.Serializable;

/**
 * key-value  bean
 * <p>
 */
public class KeyValueBean implements Serializable {

    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
