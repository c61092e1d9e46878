/*
 * Sends namespace messages through the Cast API and hands out increasing request ids. setClient
 * must be given a non-null client before sendMessage is called, or sendMessage throws. The outcome
 * of each send goes to a StatusResultCallback tagged with the caller's id.
 */
package app.cast;

import androidx.annotation.Nullable;

import app.cast.internal.MessageSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientCallbacks implements MessageSender {
    public final CastClientImpl listener;
    @Nullable
    public GoogleApiClient client;
    public long requestId;

    @Override
    public final void sendMessage(String namespace, String message, long id, @Nullable String extra) {
        GoogleApiClient c = this.client;
        if (c == null) {
            throw new IllegalStateException("No GoogleApiClient available");
        } else {
            MediaClientEvents.castApi.sendMessage(c, namespace, message)
                    .setResultCallback(new StatusResultCallback(this, id));
            return;
        }
    }

    public ClientCallbacks(CastClientImpl listener) {
        this.listener = listener;
        requestId = 0L;
    }

    public final void setClient(@Nullable GoogleApiClient client) {
        this.client = client;
    }

    @Override
    public final long nextRequestId() {
        // Pre-increment from a counter that starts at 0, so the first call returns 1 and the
        // second returns 2.
        long next = this.requestId + 1L;
        this.requestId = next;
        return next;
    }
}
