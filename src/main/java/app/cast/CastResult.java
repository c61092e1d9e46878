/*
 * Immutable media result that holds only a Status; RequestResultHandler builds one when a request
 * is replaced by a newer one.
 */
package app.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public final class CastResult implements CastClientImpl.MediaResult {
    public final Status status;

    public CastResult(JsonRequestBase request, Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    @Nullable
    public final JSONObject getCustomData() {
        // Carries no custom data.
        return null;
    }
}
