/*
 * Stand-in for Play services' Panorama API interface (Play services are not on this host).
 */
package com.google.android.gms.panorama;

import android.content.Intent;
import android.net.Uri;

import com.norritro.agent.ApiClient;
import com.norritro.agent.PendingResult;
import com.norritro.agent.Result;

public interface PanoramaApi {

    PendingResult<PanoramaResult> loadPanoramaInfo(ApiClient client, Uri uri);

    PendingResult<PanoramaResult> loadPanoramaInfoAndGrantAccess(ApiClient client, Uri uri);

    /** The panorama's viewer, or null when the image can't be shown. */
    interface PanoramaResult extends Result {
        Intent getViewerIntent();
    }

    /** A panorama answer with the service's own result code. */
    interface a extends Result {
        Intent getViewerIntent();
    }
}
