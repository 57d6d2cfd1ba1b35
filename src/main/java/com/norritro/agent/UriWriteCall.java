package com.norritro.agent;

import android.net.Uri;

/**
 * Implementation of loadPanoramaInfoAndGrantAccess.
 */
class UriWriteCall extends PanoramaImpl.PanoramaResultCall {
    final PanoramaImpl owner;
    final Uri uri;

    /**
     * @param uri
     *            The uri to be loaded. Temporary read access to this uri is
     *            granted.
     */
    UriWriteCall(PanoramaImpl owner, Uri uri) {
        super();

        this.owner = owner;
        this.uri = uri;
    }

    @Override
    protected void doExecute(PanoramaClient client) {
        // true grants read permission, not write, before the request. The callback revokes it on
        // delivery.
        client.grantUriAccess(this, uri, true);
    }
}
