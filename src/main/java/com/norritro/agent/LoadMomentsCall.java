/*
 * A moments load with no filters that, when run, hands itself to client.l as the callback.
 */
package com.norritro.agent;

class LoadMomentsCall extends MomentsImpl.MomentsLoadOperation {
    final MomentsImpl moments;

    LoadMomentsCall(MomentsImpl moments) {
        this.moments = moments;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.l(this);
    }
}
