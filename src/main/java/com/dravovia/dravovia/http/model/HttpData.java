/*
 * Generic response envelope of code, message and typed data. RequestHandler returns it when
 * isSuccess holds, turns isTokenError into a TokenException and turns every other code into a
 * ResultException.
 */
package com.dravovia.dravovia.http.model;

/**
 *    desc   : Http 请求结果类
 */
public class HttpData<T> {

    /** 请求码 2表示Token错误，1表示请求成功，其他表示请求失败 */
    private int code;
    /** 提示语 */
    private String msg;
    /** 返回数据 */
    private T data;

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isTokenError() { return code == 2;}

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
