/*
 * Glide model loader that fetches GlideUrl models as InputStreams through an OkHttp Call.Factory.
 * Factory keeps the call factory it is given. Each build call makes a new loader that shares that
 * same call factory. buildLoadData then pairs the URL with an OkHttpFetcher, which performs the
 * request.
 */
package com.dravovia.dravovia.http.glide;

import androidx.annotation.NonNull;

import fetcher.OkHttpFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 *    desc   : Glide 将网络通信引擎替换成 OkHttp
 */
public final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The URL itself serves as the cache key; width, height and options play no part in the
        // request.
        return new ModelLoader.LoadData<>(model, new OkHttpFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl without checking its scheme or host.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        public final Call.Factory callFactory;

        public Factory(@NonNull Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {}
    }
}
