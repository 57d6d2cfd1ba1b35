/*
 * Call behind sendBytes: uses the same sendPayload but passes a null callback, so the client has
 * no object to report to.
 */
package com.norritro.agent;

final class SendBytesCall extends ApiHelper.StatusResultCallback {
    final byte[] data;
    final int type;

    SendBytesCall(int type, byte[] data) {
        super();
        this.type = type;
        this.data = data;
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.sendPayload(null, this.type, this.data);
    }
}
