package com.norritro.agent;

/**
 * Sends tagged data for a slot; the result is the slot as the service then holds it.
 */
final class RequestWithDataCall extends ApiHelper.StatusResultCallback {
    final int type;
    final String tag;
    final byte[] data;

    RequestWithDataCall(int type, String tag, byte[] data) {
        super();
        this.type = type;
        this.tag = tag;
        this.data = data;
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.loadPayload(this, this.type, this.tag, this.data);
    }
}
