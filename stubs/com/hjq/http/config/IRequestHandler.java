// Stand-in for EasyHttp's IRequestHandler: turns okhttp replies and failures into results.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSuccess(HttpRequest<?> request, Response response, Type type) throws Exception;

    Exception requestFail(HttpRequest<?> request, Exception e);

    Object readCache(HttpRequest<?> request, Type type, long cacheTime);

    boolean writeCache(HttpRequest<?> request, Response response, Object result);
}
