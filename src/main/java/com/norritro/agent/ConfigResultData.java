package com.norritro.agent;

import com.google.android.gms.common.api.Status;

/**
 * The failure result of a config request: the status alone, with no result set.
 */
final class ConfigResultData implements ApiHelper.ConfigResult {
    final ApiHelper.ConfigResultCallback call;
    final Status status;

    ConfigResultData(ApiHelper.ConfigResultCallback call, Status status) {
        this.call = call;
        this.status = status;
    }

    @Override
    public ResultSet getResultSet() {
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
