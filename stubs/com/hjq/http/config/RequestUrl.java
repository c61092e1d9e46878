// Stand-in for EasyHttp's RequestUrl: an API that is a whole URL and carries no fields.
package com.hjq.http.config;

public final class RequestUrl implements IRequestApi {

    /** Transient, so the URL itself is not sent as a field. */
    private final transient String url;

    public RequestUrl(String url) {
        this.url = url;
    }

    @Override
    public String getApi() {
        return url;
    }
}
