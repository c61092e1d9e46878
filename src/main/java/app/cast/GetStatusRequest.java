/*
 * Asks the client's controller for status by passing this request's result callback to j; the
 * apiClientImpl argument goes unused.
 */
package app.cast;

public final class GetStatusRequest
extends JsonRequestBase {
    public final CastClientImpl client;

    public GetStatusRequest(CastClientImpl castClientImpl, kb.k_2 apiClient) {
        super(castClientImpl, apiClient);
        this.client = castClientImpl;
    }

    @Override
    public final void execute(gb.u0_2 apiClientImpl) {
        CastClientImpl.getController(this.client).j(this.getResultCallback());
    }
}
