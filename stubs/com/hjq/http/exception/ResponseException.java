// Stand-in for EasyHttp's ResponseException: a reply whose HTTP status is not 2xx.
package com.hjq.http.exception;

import okhttp3.Response;

public class ResponseException extends HttpException {

    public ResponseException(String message, Response response) {
        super(message);
    }
}
