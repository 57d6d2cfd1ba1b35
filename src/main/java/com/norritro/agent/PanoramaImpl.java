package com.norritro.agent;

import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.panorama.Panorama;
import com.google.android.gms.panorama.PanoramaApi;

/**
 * Panorama API implementation.
 */
public class PanoramaImpl implements PanoramaApi {

    /**
     * Loads panorama information for the given uri.
     *
     * @return A pending result representing the {@link PanoramaResult} of the
     *         operation.
     */
    public PendingResult<PanoramaApi.PanoramaResult> loadPanoramaInfo(ApiClient apiClient, Uri uri) {
        // Read-only request: the service gets no uri permission grant.
        return apiClient.enqueue(new UriReadCall(this, uri));
    }

    /**
     * Loads panorama information for the given uri and grants the service
     * temporary read access to it.
     *
     * @return A pending result representing the {@link PanoramaResult} of the
     *         operation.
     */
    public PendingResult<PanoramaApi.PanoramaResult> loadPanoramaInfoAndGrantAccess(ApiClient apiClient, Uri uri) {
        // Grants the service temporary read permission on uri. The permission is revoked when the
        // result arrives.
        return apiClient.enqueue(new UriWriteCall(this, uri));
    }

    /* --------------------------------------------------------------------- */

    /**
     * Base class for implementing PanoramaResult that simply provides
     * the status object.
     */
    static abstract class PanoramaResultCall extends PendingResults.ApiPendingResult<PanoramaApi.PanoramaResult, PanoramaClient> {
        public PanoramaResultCall() {
            super(Panorama.wx);
        }

        /**
         * Builds a result whose viewer intent is always null.
         */
        public PanoramaApi.PanoramaResult createResult(Status status) {
            return new PanoramaResultImpl(this, status);
        }

        /**
         * Failure results also go through createResult, so they carry a null viewer intent too.
         */
        @Override
        public Result createFailureResult(Status status) {
            return createResult(status);
        }
    }
}
