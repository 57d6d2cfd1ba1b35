/*
 * A people load that carries an orderBy value and a page token to client.a.
 */
package com.norritro.agent;

class LoadPeopleByGroupCall extends PeopleImpl.LoadPeopleOperation {
    final PeopleImpl people;
    final int orderBy;
    final String pageToken;

    LoadPeopleByGroupCall(PeopleImpl peopleImpl, int orderBy, String pageToken) {
        this.people = peopleImpl;
        this.orderBy = orderBy;
        this.pageToken = pageToken;
    }

    /**
     * Unlike the id-based loads, this one passes the value returned by client.a on to the
     * inherited a() method.
     */
    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        a(client.a(this, this.orderBy, this.pageToken));
    }
}
