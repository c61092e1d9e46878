// Stand-in for EasyHttp's HttpRequest: sends an API object through okhttp and calls back on the main thread.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRequestApi requestApi;

    protected HttpRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        requestApi = api;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return requestApi;
    }

    /** Builds the okhttp request for the whole URL and the fields (a value may be a File). */
    protected abstract Request createRequest(String url, Map<String, Object> fields, OnHttpListener<?> listener);

    /**
     * Sends the request. The listener's generic type is what the handler parses the reply into;
     * every callback runs on the main thread, and none once the owner is destroyed.
     */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        if (isDestroyed()) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        Type type = resultType(listener.getClass());
        String url = requestApi.getApi();
        Map<String, Object> fields = new LinkedHashMap<>();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Global params (the login token) go to the app's own server only.
            url = config.getServer().getHost() + url;
            fields.putAll(config.getParams());
        }
        fields.putAll(apiFields(requestApi));
        Call call = config.getClient().newCall(createRequest(url, fields, listener));
        dispatch(() -> callback.onHttpStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(config, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = config.getHandler().requestSuccess(HttpRequest.this, response, type);
                } catch (Exception e) {
                    response.close();
                    fail(config, callback, call, e);
                    return;
                }
                if (result != response && !(result instanceof InputStream)) {
                    response.close();
                }
                dispatch(() -> {
                    callback.onHttpSuccess(result);
                    callback.onHttpEnd(call);
                });
            }
        });
    }

    /** The handler maps the failure on the main thread (it may log out); the listener hears it if alive. */
    private void fail(EasyConfig config, OnHttpListener<Object> callback, Call call, Exception e) {
        mainHandler.post(() -> {
            Exception error = config.getHandler().requestFail(this, e);
            if (!isDestroyed()) {
                callback.onHttpFail(error);
                callback.onHttpEnd(call);
            }
        });
    }

    /** Runs the action on the main thread unless the owner is destroyed by then. */
    protected void dispatch(Runnable action) {
        mainHandler.post(() -> {
            if (!isDestroyed()) {
                action.run();
            }
        });
    }

    private boolean isDestroyed() {
        return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private static Type resultType(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && (((ParameterizedType) t).getRawType() == OnHttpListener.class
                        || ((ParameterizedType) t).getRawType() == OnUpdateListener.class)) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    /** The API object's non-null instance fields, by field name. */
    private static Map<String, Object> apiFields(IRequestApi api) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        fields.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }
}
