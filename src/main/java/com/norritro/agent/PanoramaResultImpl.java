/*
 * Result built by PanoramaResultCall.createResult, which is also used for failures; it returns the
 * Status given at construction and always reports a null viewer intent.
 */
package com.norritro.agent;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.panorama.PanoramaApi;

/**
 * Panorama Result implementation.
 */
class PanoramaResultImpl implements PanoramaApi.PanoramaResult {
    final PanoramaImpl.PanoramaResultCall owner;
    final Status status;

    PanoramaResultImpl(PanoramaImpl.PanoramaResultCall owner, Status status) {
        super();

        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Intent getViewerIntent() {
        return null;
    }
}
