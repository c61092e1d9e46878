/*
 * Converts OkHttp responses into the result type a request asks for, maps failures to the HTTP
 * library's exception types, and reads and writes a JSON string cache. requestSuccess checks the
 * status, branches on the wanted type, and ends with Gson parsing and an HttpData code check that
 * throws on failure. requestFail turns low-level errors into typed exceptions and, on a token
 * error, clears the stored login and opens the login screen. Cache entries are the Gson JSON of
 * results, keyed by HttpCache.buildCacheKey.
 */
package com.dravovia.dravovia.http.model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.HttpCache;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.request.HttpRequest;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;

import exception.ResultException;
import exception.TokenException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import json.GsonUtils;

import manager.ActivityStack;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    desc   : 全局的请求结果处理转换器
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final MMKV mMmkv;

    public RequestHandler(Application application) {
        mApplication = application;
        mMmkv = MMKV.mmkvWithID("http_cache_id");
    }

    @NonNull
    @Override
    public Object requestSuccess(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Exception {

        // A raw Response is returned before the status check, so a caller asking for Response
        // receives even a non-2xx reply.
        if (Response.class.equals(type)) {
            return response;
        }

        // The message joins a localized prefix with the status code and reason phrase, and the
        // response is attached to the exception.
        if (!response.isSuccessful()) {
            // 返回的响应码不是 [200, 300) 之间
            throw new ResponseException(mApplication.getString(R.string.http_response_error) +
                    "\uFF0C" + "responseCode\uFF1A" + response.code() + "\uFF0C" + "message\uFF1A" +
                    response.message(), response);
        }

        if (Headers.class.equals(type)) {
            return response.headers();
        }

        ResponseBody body = response.body();
        // A missing body gives a null result, whatever type was requested.
        if (body == null) {
            return null;
        }

        if (InputStream.class.equals(type)) {
            // The stream is handed over unread, so the caller must consume and close it.
            return body.byteStream();
        }

        String text;
        try {
            // string() consumes the body, so it is read once here and every later branch works on
            // this text.
            text = body.string();
        } catch (IOException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        EasyLog.printLog(httpRequest, text);

        if (String.class.equals(type)) {
            return text;
        }

        if (JSONObject.class.equals(type)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        if (JSONArray.class.equals(type)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        Object data;
        try {
            // 解析 json
            data = GsonUtils.getGson().fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        if (data instanceof HttpData) {
            // 判断是否的请求成功
            HttpData<?> lzyResponse = (HttpData<?>) data;
            if (lzyResponse.isSuccess()) {
                // 代表执行成功
                return data;
            } else if (lzyResponse.isTokenError()) {
                // 代表账户登录失效
                throw new TokenException(mApplication.getString(R.string.http_token_error));
            } else {
                // The parsed envelope is passed to the exception together with the server message.
                throw new ResultException(lzyResponse.getMsg(), lzyResponse);
            }
        }
        return data;
    }

    /**
     * 读取缓存（获取缓存的数据）
     *
     * @param method        请求方法
     * @param type          接口方法返回值类型
     * @param cacheTime     设置缓存保存时间
     * @return              缓存对象
     */
    @Override
    public Object readCache(@NonNull HttpRequest<?> method, @NonNull Type type, long cacheTime) {

        // 根据 key 获取缓存的 json
        String cacheKey = HttpCache.buildCacheKey(method);
        String cacheValue = HttpCache.getCache().getString(cacheKey, null);
        // An empty string or {} counts as a cache miss, and null is returned.
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)) {
            return null;
        }

        EasyLog.printLog(method, "----- readCache cacheKey -----");
        EasyLog.printJson(method, cacheKey);
        EasyLog.printLog(method, "----- readCache cacheValue -----");
        EasyLog.printJson(method, cacheValue);

        // Gson errors are not caught here, so malformed cached JSON surfaces as an exception
        // thrown from readCache.
        return GsonUtils.getGson().fromJson(cacheValue, type);
    }

    /**
     * 写入缓存（保存缓存数据）
     *
     * @param method        请求方法
     * @param response      请求响应
     * @param result        请求执行结果
     */
    @Override
    public boolean writeCache(@NonNull HttpRequest<?> method, @NonNull Response response, @NonNull Object result) {

        String cacheKey = HttpCache.buildCacheKey(method);

        // 统一按照 Json 字符串写入缓存，读取的时候也按照 Json 字符串读取
        String cacheValue = GsonUtils.getGson().toJson(result);
        // A result that serializes to an empty object is not stored, and false reports that
        // nothing was written.
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)) {
            return false;
        }

        EasyLog.printLog(method, "----- writeCache cacheKey -----");
        EasyLog.printJson(method, cacheKey);
        EasyLog.printLog(method, "----- writeCache cacheValue -----");
        EasyLog.printJson(method, cacheValue);

        return HttpCache.getCache().putString(cacheKey, cacheValue).commit();
    }

    @Override
    public @NonNull Exception requestFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception e) {
        if (e instanceof HttpException) {
            // Checked inside the HttpException branch, so this runs only for a TokenException that
            // is also an HttpException; every HttpException is returned unchanged, with or without
            // logout.
            if (e instanceof TokenException) {
                // 登录失效：清除用户信息并跳转到登录页
                Application activity = ActivityStack.getInstance().getApplication();
                // The order is: wipe the saved user info, blank the token common parameter, notify
                // RxBus subscribers with a type-2 BusBean, then finish all tracked activities
                // before opening the login screen.
                MMKV mmkv = MMKV.mmkvWithID("mmkv_user");
                mmkv.encode("mmkv_user_info", "");
                EasyConfig.getInstance().addParam("token", "");
                BusBean bean = new BusBean();
                bean.setType(2);
                RxBus.getDefault().post(bean);
                ActivityStack.getInstance().finishAllActivities();

                Intent loginByPwdIntent = new Intent(activity, LoginActivity.class);
                // The context here is the Application, and Android requires FLAG_ACTIVITY_NEW_TASK
                // to start an activity from a non-Activity context.
                loginByPwdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(loginByPwdIntent);
            }
            return e;
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutException(mApplication.getString(R.string.http_server_out_time), e);
        } else if (e instanceof UnknownHostException) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // An unknown host with no active or connected network is reported as a network
            // problem; with a network present it is reported as a server error.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return new NetworkException(mApplication.getString(R.string.http_network_error), e);
            }
            return new ServerException(mApplication.getString(R.string.http_server_error), e);
        } else if (e instanceof IOException) {
            // SocketTimeoutException and UnknownHostException are IOException subclasses, so they
            // are tested first; any other IOException becomes a CancelException with an empty
            // message.
            return new CancelException("", e);
        } else {
            // Anything else is wrapped in a plain HttpException that keeps the original message
            // and cause.
            return new HttpException(e.getMessage(), e);
        }
    }
}
