package com.dravovia.dravovia.bean;

import java.io.Serializable;

/**
 * One category option: its shown name and the value sent to the server.
 */
public class CateBean implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
