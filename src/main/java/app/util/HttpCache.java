/*
 * Supplies a lazily created MMKV store for HTTP responses and builds the string under which a
 * request's response is stored.
 */
package app.util;

import androidx.annotation.NonNull;

import json.GsonUtils;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.request.HttpRequest;
import com.dravovia.dravovia.http.model.RequestHandler;
import com.tencent.mmkv.MMKV;

public class HttpCache {
    public static volatile MMKV cache;

    public static MMKV getCache(){
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock on RequestHandler.class keeps mmkvWithID from running
        // twice.
        if (cache == null) {
            synchronized (RequestHandler.class){
                if (cache == null) {
                    cache = MMKV.mmkvWithID("http_cache_id");
                }
            }
        }

        return cache;
    }

    /**
     * Requests whose getApi() values differ, or whose APIs give different GsonUtils output, get
     * separate keys.
     */
    public static String buildCacheKey(@NonNull HttpRequest<?> request) {
        IRequestApi requestApi = request.getRequestApi();
        StringBuilder key = new StringBuilder();
        // The key is a fixed first line, then the API path, then the API object as JSON, so its
        // field values are part of the key.
        key.append("用户 id\n").append(requestApi.getApi()).append("\n");
        key.append(GsonUtils.getGson().toJson(requestApi));
        return key.toString();
    }
}
