// Stand-in for EasyHttp's IRequestServer: the host every API path is resolved against.
package com.hjq.http.config;

public interface IRequestServer extends IRequestType {

    String getHost();
}
