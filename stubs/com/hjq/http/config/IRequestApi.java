// Stand-in for EasyHttp's IRequestApi: an API object whose fields are the request's form fields.
package com.hjq.http.config;

public interface IRequestApi {

    /** The path appended to the server host, or a whole URL. */
    String getApi();
}
