// Stand-in for AndroidPicker's CountyEntity: a county or district.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CountyEntity extends AddressEntity {

    public CountyEntity(String code, String name) {
        super(code, name);
    }
}
