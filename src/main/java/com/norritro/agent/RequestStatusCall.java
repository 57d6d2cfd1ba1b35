/*
 * Call behind requestInt: doExecute forwards its type to requestPayload with itself as the
 * callback. Failures become StatusResultData through its parent class.
 */
package com.norritro.agent;

final class RequestStatusCall extends ApiHelper.StatusResultCallback {
    final int type;

    RequestStatusCall(int type) {
        super();
        this.type = type;
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.requestPayload(this, this.type);
    }
}
