/*
 * A request that, when executed, forwards the stored MediaParams to the session's media channel
 * under this request's own id.
 */
package app.cast;

import app.cast.internal.CastChannel;
import app.cast.internal.CastRequestException;

import com.google.android.gms.common.api.GoogleApiClient;

public final class SetParamsRequest extends JsonRequestBase {
    public final CastClientImpl session;
    public final MediaParams params;

    @Override
    public final void execute(CastChannel castChannel) throws CastRequestException {
        // The media channel is fetched from the session when execute runs.
        CastClientImpl.getMediaChannel(session).setParams(getRequestId(), params);
    }

    public SetParamsRequest(CastClientImpl session, GoogleApiClient client, MediaParams params) {
        super(session, client);
        this.session = session;
        this.params = params;
    }
}
