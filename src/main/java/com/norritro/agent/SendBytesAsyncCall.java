/*
 * Call behind sendBytesAsync: passes itself as the callback to sendPayload so the result can reach
 * the PendingResult. Failures become StatusResultData.
 */
package com.norritro.agent;

final class SendBytesAsyncCall extends ApiHelper.StatusResultCallback {
    final byte[] data;
    final int type;

    SendBytesAsyncCall(int type, byte[] data) {
        super();
        this.type = type;
        this.data = data;
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.sendPayload(this, this.type, this.data);
    }
}
