/*
 * Base Retrofit callback for check-in requests whose success and failure both return without doing
 * anything, leaving any handling to subclasses that override them.
 */
package com.norritro.agent.android.data.state;

import com.norritro.agent.android.appcatalog.model.CheckInResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CheckInCallback implements Callback<CheckInResponse> {

    @Override
    public void success(CheckInResponse checkInResponse, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
        if (error.getResponse() == null) return;
    }
}
