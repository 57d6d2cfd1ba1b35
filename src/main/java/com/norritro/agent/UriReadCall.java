package com.norritro.agent;

import android.net.Uri;

/**
 * Implementation of loadPanoramaInfo.
 */
class UriReadCall extends PanoramaImpl.PanoramaResultCall {
    final PanoramaImpl owner;
    final Uri uri;

    /**
     * @param uri
     *            The uri to be loaded.
     */
    UriReadCall(PanoramaImpl owner, Uri uri) {
        super();

        this.owner = owner;
        this.uri = uri;
    }

    @Override
    protected void doExecute(PanoramaClient client) {
        // false means no permission is granted before the request and none is revoked afterwards.
        client.grantUriAccess(this, uri, false);
    }
}
