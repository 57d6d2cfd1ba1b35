/*
 * Implements Moments by wrapping each request in a call object and handing it to an ApiClient.
 * write and remove go through client.execute and yield a Status, while both load overloads go
 * through client.enqueue and yield a LoadMomentsResult. The nested abstract bases decide the
 * result type: their ˋ override turns a Status into the value the caller receives. StatusAction
 * and StatusOperation behave identically and return the Status unchanged, while
 * MomentsLoadOperation wraps it in a MomentsResult.
 */
package com.norritro.agent;

import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.Moment;

public final class MomentsImpl implements Moments {

    static abstract class StatusAction extends Plus.a<Status> {

        public Status toResult(Status status) {
            return status;
        }

        @Override
        public Result ˋ(Status status) {
            return this.toResult(status);
        }
    }

    static abstract class StatusOperation extends Plus.a<Status> {

        public Status toResult(Status status) {
            return status;
        }

        @Override
        public Result ˋ(Status status) {
            return this.toResult(status);
        }
    }

    /**
     * Moment-load operations subclass this base, so each of their results is a MomentsResult built
     * from the operation and its status.
     */
    static abstract class MomentsLoadOperation extends Plus.a<Moments.LoadMomentsResult> {

        public Moments.LoadMomentsResult createLoadResult(Status status) {
            // The result holds only the operation and its status. Its buffer and token accessors
            // return null.
            return new MomentsResult(this, status);
        }

        @Override
        public Result ˋ(Status status) {
            return this.createLoadResult(status);
        }
    }


    /**
     * write and remove use execute, while the loads below use enqueue. A new call should use the
     * method that matches its kind of result.
     */
    public PendingResult<Status> write(ApiClient client, Moment moment) {
        return client.execute(new WriteMomentCall(this, moment));
    }
    public PendingResult<Status> remove(ApiClient client, String momentId) {
        return client.execute(new RemoveMomentCall(this, momentId));
    }
    public PendingResult<Moments.LoadMomentsResult> load(ApiClient client) {
        return client.enqueue(new LoadMomentsCall(this));
    }

    /**
     * Each argument is stored by LoadMomentsByQueryCall and forwarded unchanged to the client when
     * the call runs.
     */
    public PendingResult<Moments.LoadMomentsResult> load(ApiClient client, int maxResults, String pageToken, Uri targetUri, String type, String userId) {
        return client.enqueue(new LoadMomentsByQueryCall(this, maxResults, pageToken, targetUri, type, userId));
    }

}
