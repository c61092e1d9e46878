/*
 * Loads an image for Glide through OkHttp. loadData builds a request from the GlideUrl and its
 * headers and enqueues it, and OkHttp then calls onResponse or onFailure on its own thread. A
 * successful body goes to Glide as a stream, and cleanup closes that stream and the body. cancel
 * may run from another thread, so the call is kept in a volatile field.
 */
package fetcher;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one Glide URL with OkHttp.
 */
public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    private final Call.Factory mCallFactory;
    private final GlideUrl mUrl;
    private DataCallback<? super InputStream> mCallback;
    private ResponseBody mBody;
    private InputStream mStream;
    /**
     * Volatile so that cancel, running on a different thread from loadData, sees the call that
     * loadData created.
     */
    private volatile Call mCall;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl url) {
        mCallFactory = callFactory;
        mUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
        for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // The callback is stored before enqueueing because the reply can arrive on OkHttp's thread
        // before loadData returns.
        mCallback = callback;
        mCall = mCallFactory.newCall(builder.build());
        mCall.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        mCallback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        mBody = response.body();
        if (response.isSuccessful() && mBody != null) {
            // Glide's ContentLengthInputStream wraps the body so that reads are checked against
            // its declared content length.
            mStream = ContentLengthInputStream.obtain(mBody.byteStream(), mBody.contentLength());
            mCallback.onDataReady(mStream);
        } else {
            // Non-successful replies, such as 404, and a missing body fail with the status message
            // and code.
            mCallback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        // Closes the stream first, then the body, then drops the callback.
        try {
            if (mStream != null) {
                mStream.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
        if (mBody != null) {
            mBody.close();
        }
        mCallback = null;
    }

    @Override
    public void cancel() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
