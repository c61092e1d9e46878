/*
 * Requests a volume change: execute passes the result callback, the double volume and the JSON
 * data to the client's controller through o, all read from final fields set at construction.
 */
package app.cast;

import org.json.JSONObject;

public final class SetVolumeRequest
extends JsonRequestBase {
    public final CastClientImpl client;
    public final double volume;
    public final JSONObject data;

    public SetVolumeRequest(CastClientImpl castClientImpl, kb.k_2 apiClient, double volume, JSONObject data) {
        super(castClientImpl, apiClient);
        this.client = castClientImpl;
        this.volume = volume;
        this.data = data;
    }

    @Override
    public final void execute(gb.u0_2 apiClientImpl) throws gb.r_2 {
        CastClientImpl.getController(this.client).o(this.getResultCallback(), this.volume, this.data);
    }
}
