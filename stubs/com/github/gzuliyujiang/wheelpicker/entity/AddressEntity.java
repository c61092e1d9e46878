// Stand-in for AndroidPicker's address entities' common part: a region's code and name.
package com.github.gzuliyujiang.wheelpicker.entity;

public abstract class AddressEntity {

    private final String code;
    private final String name;

    AddressEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The text a wheel shows. */
    public String provideText() {
        return name;
    }
}
