/*
 * A people-load operation that, when run, hands itself to client.m as the callback, with no
 * arguments.
 */
package com.norritro.agent;

class LoadConnectedPeopleCall extends PeopleImpl.LoadPeopleOperation {
    final PeopleImpl people;

    LoadConnectedPeopleCall(PeopleImpl peopleImpl) {
        this.people = peopleImpl;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.m(this);
    }
}
