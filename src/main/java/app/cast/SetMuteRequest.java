/*
 * Requests a mute change: execute passes the result callback, the muted flag and the JSON data to
 * the client's controller through n, all taken from final fields, so each instance always carries
 * the same values.
 */
package app.cast;

import org.json.JSONObject;

public final class SetMuteRequest
extends JsonRequestBase {
    public final CastClientImpl client;
    public final boolean muted;
    public final JSONObject data;

    public SetMuteRequest(CastClientImpl castClientImpl, kb.k_2 apiClient, boolean muted, JSONObject data) {
        super(castClientImpl, apiClient);
        this.client = castClientImpl;
        this.muted = muted;
        this.data = data;
    }

    @Override
    public final void execute(gb.u0_2 apiClientImpl) throws gb.r_2 {
        CastClientImpl.getController(this.client).n(this.getResultCallback(), this.muted, this.data);
    }
}
