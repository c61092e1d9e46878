/*
 * Reacts to a finished request: a casts the result to Status and, only when f1 is false, passes
 * this callback's request id and the status code from a1 to x on the owner's controller.
 */
package app.cast;

import com.google.android.gms.common.api.Status;

public final class StatusResultCallback
implements kb.u_2 {
    public final long requestId;
    public final ClientCallbacks owner;

    public StatusResultCallback(ClientCallbacks clientCallbacks, long requestId) {
        this.owner = clientCallbacks;
        this.requestId = requestId;
    }

    @Override
    public final void a(kb.t_2 result) {
        Status status = (Status)result;
        if (!status.f1()) {
            int statusCode = status.a1();
            CastClientImpl.getController(this.owner.listener).x(this.requestId, statusCode);
        }
    }
}
