package com.dravovia.dravovia.http.glide;

import e.m0_2;

import fetcher.OkHttpFetcher;

import h8.i_2;

import java.io.InputStream;

import o8.g_2;
import o8.n_2;
import o8.o_2;
import o8.r_2;

import okhttp3.Call;

/**
 *    desc   : Glide 将网络通信引擎替换成 OkHttp
 */
public final class OkHttpUrlLoader implements n_2<g_2, InputStream> {

    public final Call.Factory callFactory;

    public OkHttpUrlLoader(@m0_2 Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public n_2.a_2<InputStream> a(@m0_2 g_2 model, int width, int height, @m0_2 i_2 options) {
        // Each load gets its own OkHttpFetcher, but all of them share one Call.Factory.
        return new n_2.a_2<>(model, new OkHttpFetcher(callFactory, model));
    }

    @Override
    public boolean b(@m0_2 g_2 model) {
        // Accepts every model of this type, so no URL is left to another loader.
        return true;
    }

    public static class Factory implements o_2<g_2, InputStream> {

        public final Call.Factory callFactory;

        public Factory(@m0_2 Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @m0_2
        @Override
        public n_2<g_2, InputStream> a(@m0_2 r_2 multiFactory) {
            // multiFactory is not used. Each new loader reuses this factory's callFactory.
            return new OkHttpUrlLoader(callFactory);
        }

        /**
         * Nothing to release here: this factory only holds the call factory and never closes it.
         */
        @Override
        public void b() {}
    }
}
