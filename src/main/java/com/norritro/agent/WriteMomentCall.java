/*
 * A status-returning operation that, when run, passes itself and the captured Moment to client.a.
 * Through StatusOperation, the caller receives the Status unchanged.
 */
package com.norritro.agent;

import com.google.android.gms.plus.model.moments.Moment;

class WriteMomentCall extends MomentsImpl.StatusOperation {
    final MomentsImpl moments;
    final Moment moment;

    WriteMomentCall(MomentsImpl momentsImpl, Moment moment) {
        this.moments = momentsImpl;
        this.moment = moment;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.a(this, this.moment);
    }
}
