// Stand-in for EasyHttp's PostRequest: fields are sent as a form, or multipart when one is a File.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> fields, OnHttpListener<?> listener) {
        // Only a File value switches to multipart, and no JSON body is ever made here; EasyHttp
        // can also send the fields as JSON.
        boolean multipart = false;
        for (Object value : fields.values()) {
            multipart |= value instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() instanceof File) {
                    File file = (File) field.getValue();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(field.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                builder.add(field.getKey(), String.valueOf(field.getValue()));
            }
            body = builder.build();
        }
        if (listener instanceof OnUpdateListener) {
            body = new ProgressBody(body, (OnUpdateListener<?>) listener);
        }
        return new Request.Builder().url(url).post(body).build();
    }

    /** Counts the bytes written and reports the percentage to the upload listener. */
    private final class ProgressBody extends RequestBody {

        private final RequestBody body;
        private final OnUpdateListener<?> listener;

        ProgressBody(RequestBody body, OnUpdateListener<?> listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int reported = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int progress = total > 0 ? (int) (written * 100 / total) : 0;
                    if (progress != reported) {
                        reported = progress;
                        // Only the percentage reaches the listener here; EasyHttp's upload
                        // listener is also given the byte counts.
                        dispatch(() -> listener.onUpdateProgressChange(progress));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
