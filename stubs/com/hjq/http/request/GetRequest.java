// Stand-in for EasyHttp's GetRequest: fields are sent as query parameters.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.OnHttpListener;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> fields, OnHttpListener<?> listener) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            builder.addQueryParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
