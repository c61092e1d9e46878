/*
 * Mutable message with an int type, an int code and an untyped payload; every field has a getter
 * and a setter.
 */
package com.dravovia.dravovia.bean;

/**
 * bus bean
 * <p>
 */
public class BusBean {

    private int type;
    private int code;
    /**
     * Declared as Object, so a receiver must cast it to whatever type the sender stored.
     */
    private Object msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
