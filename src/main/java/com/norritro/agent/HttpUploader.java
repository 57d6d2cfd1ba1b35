package com.norritro.agent;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GETs each hit's URL: a 2xx answer is a success, any other answer a failure, and an I/O error
 * leaves the hit stale, to be tried again.
 */
class HttpUploader implements Uploader {

    interface ResultCallback {
        void onSuccess(Sample sample);

        void onFailure(Sample sample);

        void onStale(Sample sample);
    }

    private final DefaultHttpClient client;
    private final Context context;
    private final ResultCallback callback;

    HttpUploader(DefaultHttpClient client, Context context, ResultCallback callback) {
        this.client = client;
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public boolean isReady() {
        return AppUtils2.isNetworkAvailable(context);
    }

    @Override
    public void upload(List<Sample> samples) {
        for (Sample sample : samples) {
            if (TextUtils.isEmpty(sample.getTag())) {
                callback.onFailure(sample);
                continue;
            }
            try {
                HttpResponse response = client.execute(new HttpGet(sample.getTag()));
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code < 300) {
                    callback.onSuccess(sample);
                } else {
                    AppLogger2.warning("tag hit answered " + code + ": " + sample.getTag());
                    callback.onFailure(sample);
                }
            } catch (IOException | IllegalArgumentException e) {
                AppLogger2.info("tag hit not sent: " + e);
                callback.onStale(sample);
            }
        }
    }
}
