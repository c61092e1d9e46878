package com.dravovia.dravovia.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

import androidx.annotation.NonNull;

/**
 *    desc   : 请求服务器配置
 */
public class RequestServer implements IRequestServer {

    /**
     * Every request path is resolved against this base host; the setting dravovia.api.url, read once, points it
     * at another server (the stand-in on this machine).
     */
    private final String host = System.getProperty("dravovia.api.url", "https://app-api.example/");

    @NonNull
    @Override
    public String getHost() {
        return host;
    }

    /**
     * Request bodies are sent form-encoded, not as JSON.
     */
    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
