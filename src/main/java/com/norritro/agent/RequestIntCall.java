/*
 * Call behind requestStatus: doExecute passes itself and its type to requestIntStatus. On failure
 * it builds IntResultData, so getValue still returns the type.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;

final class RequestIntCall extends ApiHelper.IntResultCallback {
    final int type;

    RequestIntCall(int type) {
        super();
        this.type = type;
    }

    public ApiHelper.IntResult toResult(Status status) {
        return new IntResultData(this, status);
    }

    @Override
    protected void doExecute(RemoteServiceClient client) {
        client.requestIntStatus(this, this.type);
    }

    @Override
    public Result createFailureResult(Status status) {
        return toResult(status);
    }
}
