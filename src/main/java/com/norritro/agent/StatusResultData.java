/*
 * Result built from a Status alone. getConfig and getBytes return null and release does nothing,
 * so callers should check the status before reading either part.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;

final class StatusResultData implements ApiHelper.ResultData {
    final Status status;

    StatusResultData(Status status) {
        this.status = status;
    }

    @Override
    public ApiHelper.BytesData getBytes() {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    @Override
    public ApiHelper.ConfigData getConfig() {
        return null;
    }
}
