// Stand-in for EasyHttp's EasyHttp: the entry point that makes request objects bound to a lifecycle.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }
}
