/*
 * Captures the arguments of a filtered moments load and, when run, passes them to client.a with
 * itself as the callback. Its result object comes from MomentsLoadOperation.
 */
package com.norritro.agent;

import android.net.Uri;

class LoadMomentsByQueryCall extends MomentsImpl.MomentsLoadOperation {
    final MomentsImpl moments;
    final int maxResults;
    final String pageToken;
    final Uri targetUri;
    final String type;
    final String userId;

    LoadMomentsByQueryCall(MomentsImpl momentsImpl, int maxResults, String pageToken, Uri targetUri, String type, String userId) {
        this.moments = momentsImpl;
        this.maxResults = maxResults;
        this.pageToken = pageToken;
        this.targetUri = targetUri;
        this.type = type;
        this.userId = userId;
    }

    /**
     * The fields go through unchanged and in constructor order, so a null pageToken, targetUri,
     * type or userId reaches the client as given.
     */
    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.a(this, this.maxResults, this.pageToken, this.targetUri, this.type, this.userId);
    }
}
