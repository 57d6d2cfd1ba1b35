/*
 * Result returned for RequestIntCall: getValue reads the type of the call that created it, so it
 * returns the code given to requestStatus, paired with the stored Status.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;

class IntResultData implements ApiHelper.IntResult {
    final RequestIntCall requestCall;
    final Status status;

    IntResultData(RequestIntCall requestIntCall, Status status) {
        this.requestCall = requestIntCall;
        this.status = status;
    }

    @Override
    public int getValue() {
        return this.requestCall.type;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
