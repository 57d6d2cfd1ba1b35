/*
 * Base Retrofit callback for updated-app lists: success calls AppStateManager.getApp once per
 * returned identifier and drops each result, and failure returns without acting whether or not an
 * HTTP response is attached.
 */
package com.norritro.agent.android.data.state;

import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AppUpdatedAppsCallback implements Callback<AppUpdatedAppsResponse> {

    @Override
    public void success(AppUpdatedAppsResponse updatedAppsResponse, Response response) {
        for (String identifier : updatedAppsResponse.getAppIdentifiers()) {
            AppStateManager.getInstance().getApp(identifier);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (error.getResponse() == null) {
            return;
        }
    }
}
