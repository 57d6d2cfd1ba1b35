/*
 * Holds the Status of a people load together with the operation that produced it. Apart from
 * getStatus, it provides no data: release does nothing, and the page token and buffer are null.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.PersonBuffer;

class PeopleResult implements People.LoadPeopleResult {
    final PeopleImpl.LoadPeopleOperation operation;
    final Status status;

    PeopleResult(PeopleImpl.LoadPeopleOperation loadPeopleOperation, Status status) {
        this.operation = loadPeopleOperation;
        this.status = status;
    }

    public void release() {
    }

    public String getNextPageToken() {
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * This always returns null, so callers must check it before iterating over people.
     */
    public PersonBuffer getPersonBuffer() {
        return null;
    }
}
