/*
 * A people load for an explicit array of person ids, passed to client.d when run.
 */
package com.norritro.agent;

class LoadPeopleByIdArrayCall extends PeopleImpl.LoadPeopleOperation {
    final PeopleImpl people;
    final String[] personIds;

    /**
     * The array reference is stored as given, so changes the caller makes before the call runs are
     * visible to it.
     */
    LoadPeopleByIdArrayCall(PeopleImpl peopleImpl, String[] personIds) {
        this.people = peopleImpl;
        this.personIds = personIds;
    }

    @Override
    protected void ˊ(com.google.android.gms.plus.internal.e client) {
        client.d(this, this.personIds);
    }
}
