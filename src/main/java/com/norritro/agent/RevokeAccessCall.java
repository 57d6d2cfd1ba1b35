/*
 * Queued call that, once given a Plus client, passes itself to that client's n method.
 */
package com.norritro.agent;

class RevokeAccessCall extends PlusAccountImpl.AccountStatusCall {
    final PlusAccountImpl owner;

    /* package */ RevokeAccessCall(PlusAccountImpl owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.n(this);
    }
}
