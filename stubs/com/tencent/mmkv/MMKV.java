// Stand-in for MMKV (native only): a persistent key-value store per id, kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class MMKV {

    private static Context context;
    private static final Map<String, MMKV> STORES = new HashMap<>();

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized void initialize(Context context) {
        MMKV.context = context.getApplicationContext();
        // stores opened for an earlier context belong to it
        STORES.clear();
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (context == null) {
            throw new IllegalStateException("MMKV.initialize(Context) was not called");
        }
        MMKV store = STORES.get(id);
        if (store == null) {
            store = new MMKV(context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
            STORES.put(id, store);
        }
        return store;
    }

    /** Writes at once, as MMKV does; the result tells whether the write reached storage. */
    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** SharedPreferences-style read, as MMKV also offers. */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** SharedPreferences-style write: stored when the returned editor is committed. */
    public SharedPreferences.Editor putString(String key, String value) {
        return preferences.edit().putString(key, value);
    }
}
