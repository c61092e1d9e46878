/*
 * Request for the sign-in endpoint, carrying one date value that a chainable setter fills in.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 签到
 */
public class SignInApi implements IRequestApi {

    /**
     * Stays null until setDate is called.
     */
    private String date;

    public SignInApi setDate(String date) {
        this.date = date;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.user/signIn";
    }
}
