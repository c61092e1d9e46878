// Stand-in for EasyHttp's OnUpdateListener: upload callbacks with progress in percent.
package com.hjq.http.listener;

public interface OnUpdateListener<T> extends OnHttpListener<T> {

    default void onUpdateProgressChange(int progress) {}

    void onUpdateSuccess(T result);

    void onUpdateFail(Exception e);

    @Override
    default void onHttpSuccess(T result) {
        onUpdateSuccess(result);
    }

    @Override
    default void onHttpFail(Exception e) {
        onUpdateFail(e);
    }
}
