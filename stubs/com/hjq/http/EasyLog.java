// Stand-in for EasyHttp's EasyLog: request logging to logcat.
package com.hjq.http;

import android.util.Log;

import com.hjq.http.request.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EasyLog {

    private static final String TAG = "EasyHttp";

    public static void printLog(HttpRequest<?> request, String text) {
        Log.d(TAG, request.getRequestApi().getClass().getSimpleName() + ": " + text);
    }

    /** Logs indented JSON, or the text as it is when it is not JSON. */
    public static void printJson(HttpRequest<?> request, String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException ignored) {
            // not JSON: logged as it is
        }
        printLog(request, text);
    }
}
