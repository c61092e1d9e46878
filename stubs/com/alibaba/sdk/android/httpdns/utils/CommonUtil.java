// Stand-in for the Alibaba httpdns SDK's map helper: a map from alternating keys and values.
package com.alibaba.sdk.android.httpdns.utils;

import java.util.HashMap;

public final class CommonUtil {

    public static HashMap<String, String> toMap(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
