package com.norritro.agent;

/**
 * Removes one moment by its id; the result is the service's status.
 */
class RemoveMomentCall extends MomentsImpl.StatusOperation {
    final MomentsImpl moments;
    final String momentId;

    RemoveMomentCall(MomentsImpl momentsImpl, String momentId) {
        this.moments = momentsImpl;
        this.momentId = momentId;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.removeMoment(this, this.momentId);
    }
}
