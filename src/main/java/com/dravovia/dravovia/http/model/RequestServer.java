package com.dravovia.dravovia.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

import e.m0_2;

/**
 *    desc   : 请求服务器配置
 */
public class RequestServer implements IRequestServer {

    /**
     * Every request path is resolved against this base host.
     */
    @m0_2
    @Override
    public String c() {
        return "https://app-api.example/";
    }

    /**
     * Request bodies are sent form-encoded, not as JSON.
     */
    @m0_2
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
