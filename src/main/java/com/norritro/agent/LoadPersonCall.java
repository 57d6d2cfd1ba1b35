/*
 * A people load keyed by a single string, sent through client.o.
 */
package com.norritro.agent;

class LoadPersonCall extends PeopleImpl.LoadPeopleOperation {
    final PeopleImpl people;
    final String pageToken;

    LoadPersonCall(PeopleImpl peopleImpl, String pageToken) {
        this.people = peopleImpl;
        this.pageToken = pageToken;
    }

    /**
     * The value client.o returns is passed on to the inherited a() method, the same pattern
     * LoadPeopleByGroupCall uses.
     */
    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        a(client.o(this, this.pageToken));
    }
}
