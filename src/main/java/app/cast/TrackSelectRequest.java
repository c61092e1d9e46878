/*
 * A request that, when executed, asks the session's media channel to make the given track ids
 * active, tagging the call with this request's id.
 */
package app.cast;

import app.cast.internal.CastChannel;
import app.cast.internal.CastRequestException;

import com.google.android.gms.common.api.GoogleApiClient;

public final class TrackSelectRequest extends JsonRequestBase {
    public final CastClientImpl session;
    public final long[] trackIds;

    @Override
    public final void execute(CastChannel castChannel) throws CastRequestException {
        // The array is read when execute runs, so changes made to it before then are sent.
        CastClientImpl.getMediaChannel(session).setActiveTracks(getRequestId(), trackIds);
    }

    public TrackSelectRequest(CastClientImpl session, GoogleApiClient client, long[] trackIds) {
        super(session, client);
        this.session = session;
        this.trackIds = trackIds;
    }
}
