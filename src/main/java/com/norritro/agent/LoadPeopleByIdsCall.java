/*
 * A people load for a collection of person ids, passed to client.a when run.
 */
package com.norritro.agent;

import java.util.Collection;

class LoadPeopleByIdsCall extends PeopleImpl.LoadPeopleOperation {
    final PeopleImpl people;
    final Collection personIds;

    /**
     * The collection reference is stored as given, so it should not be changed while the call is
     * still pending.
     */
    LoadPeopleByIdsCall(PeopleImpl peopleImpl, Collection personIds) {
        this.people = peopleImpl;
        this.personIds = personIds;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.a(this, this.personIds);
    }
}
