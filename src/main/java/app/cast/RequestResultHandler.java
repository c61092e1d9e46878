/*
 * Completes a pending JsonRequestBase when its request is answered or replaced, turning the
 * outcome into a Status-based result. Both paths catch an IllegalStateException thrown by
 * setResult and log it as a result that was already set, rather than passing it on.
 */
package app.cast;

import android.util.Log;

import androidx.annotation.Nullable;

import app.cast.internal.CustomDataHolder;
import app.cast.internal.RequestCallback;

import com.google.android.gms.common.api.Status;

public final class RequestResultHandler implements RequestCallback {
    public final JsonRequestBase request;

    public RequestResultHandler(JsonRequestBase request) {
        this.request = request;
    }

    @Override
    public final void onRequestReplaced(long requestId) {
        try {
            JsonRequestBase request = this.request;
            // A replaced request always gets the fixed status code 2103 and no custom data.
            Status status = new Status(2103);
            request.setResult(new CastResult(request, status));
        } catch (IllegalStateException e) {
            Log.e("RemoteMediaPlayer", "Result already set when calling onRequestReplaced", e);
        }
    }

    @Override
    public final void onRequestCompleted(long requestId, int statusCode, @Nullable Object result) {
        // Anything other than a CustomDataHolder, including null, gives a result without custom
        // data.
        if (!(result instanceof CustomDataHolder)) {
            result = null;
        }
        try {
            this.request.setResult(new JsonCastResult(new Status(statusCode),
                    result != null ? CustomDataHolder.class.cast(result).customData : null));
        } catch (IllegalStateException e) {
            Log.e("RemoteMediaPlayer", "Result already set when calling onRequestCompleted", e);
        }
    }
}
