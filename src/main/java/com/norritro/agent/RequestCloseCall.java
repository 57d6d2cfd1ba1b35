package com.norritro.agent;

/**
 * Clears the stored data; the result is the service's status.
 */
final class RequestCloseCall extends ApiHelper.BaseResultCallback {
    RequestCloseCall() {
        super();
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.clearDataAsync(this);
    }
}
