// Stand-in for EasyHttp's EasyConfig: the global client, server, handler and params of every request.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    /** Sent as form fields (query parameters for GET) with every request to the server. */
    private final Map<String, String> params = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig is not set up: call EasyConfig.with(client)...into() first");
        }
        return instance;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    /** A null value takes the param away. */
    public EasyConfig addParam(String key, String value) {
        synchronized (params) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return this;
    }

    /**
     * Only the server and handler are checked in this stub; EasyHttp's into() also throws on a
     * null client, which here is kept and fails only when a request is sent.
     */
    public void into() {
        if (server == null || handler == null) {
            throw new IllegalArgumentException("EasyConfig needs a server and a handler");
        }
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public Map<String, String> getParams() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }
}
