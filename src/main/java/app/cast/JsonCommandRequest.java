/*
 * Sends a JSON command: execute builds a MediaCommand from the stored request id, sequence number
 * and JSON data, and hands it with the result callback to the client's controller through k.
 */
package app.cast;

import org.json.JSONObject;

public final class JsonCommandRequest
extends JsonRequestBase {
    public final int sequenceNumber;
    public final long requestId;
    public final CastClientImpl client;
    public final JSONObject jsonData;

    public JsonCommandRequest(CastClientImpl castClientImpl, kb.k_2 apiClient, long requestId, int sequenceNumber, JSONObject jsonData) {
        super(castClientImpl, apiClient);
        this.client = castClientImpl;
        this.requestId = requestId;
        this.sequenceNumber = sequenceNumber;
        this.jsonData = jsonData;
    }

    @Override
    public final void execute(gb.u0_2 apiClientImpl) throws gb.r_2 {
        gb.t_2 controller = CastClientImpl.getController(this.client);
        gb.w_2 callback = this.getResultCallback();
        MediaCommand.MediaCommandBuilder mediaCommandBuilder = new MediaCommand.MediaCommandBuilder();
        mediaCommandBuilder.setRequestId(this.requestId);
        mediaCommandBuilder.setSequenceNumber(this.sequenceNumber);
        mediaCommandBuilder.setJsonData(this.jsonData);
        controller.k(callback, mediaCommandBuilder.build());
    }
}
