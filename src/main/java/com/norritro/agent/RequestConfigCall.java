package com.norritro.agent;

/**
 * Loads every slot as one result set.
 */
final class RequestConfigCall extends ApiHelper.ConfigResultCallback {
    RequestConfigCall() {
        super();
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.loadDataHolder(this);
    }
}
