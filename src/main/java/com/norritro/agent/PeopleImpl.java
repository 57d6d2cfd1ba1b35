/*
 * Implements People by wrapping each load variant's arguments in a LoadPeopleOperation subclass
 * and queuing it with client.enqueue, which yields a PendingResult of LoadPeopleResult.
 * getCurrentPerson instead fetches the client returned by Plus.a for Plus.wx and asks it directly.
 * LoadPeopleOperation supplies the result for every load: its ˋ override turns a Status into a
 * PeopleResult holding that status.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Collection;

public final class PeopleImpl implements People {

    static abstract class LoadPeopleOperation extends Plus.a<People.LoadPeopleResult> {

        public People.LoadPeopleResult createLoadResult(Status status) {
            return new PeopleResult(this, status);
        }

        @Override
        public Result ˋ(Status status) {
            return createLoadResult(status);
        }
    }

    public Person getCurrentPerson(ApiClient client) {
        // It returns a Person directly rather than a pending result.
        return Plus.a(client, Plus.wx).getCurrentPerson();
    }

    /**
     * The two loadVisible overloads use different calls: this one sends a page token through
     * LoadPersonCall to client.o, while the one taking orderBy uses LoadPeopleByGroupCall and
     * client.a.
     */
    public PendingResult<People.LoadPeopleResult> loadVisible(ApiClient client, String pageToken) {
        return client.enqueue(new LoadPersonCall(this, pageToken));
    }

    public PendingResult<People.LoadPeopleResult> loadConnected(ApiClient client) {
        return client.enqueue(new LoadConnectedPeopleCall(this));
    }

    /**
     * The Collection and varargs forms of load also reach different client methods, a and d, even
     * though they carry the same kind of id list.
     */
    public PendingResult<People.LoadPeopleResult> load(ApiClient client, Collection<String> personIds) {
        return client.enqueue(new LoadPeopleByIdsCall(this, personIds));
    }

    public PendingResult<People.LoadPeopleResult> load(ApiClient client, String... personIds) {
        return client.enqueue(new LoadPeopleByIdArrayCall(this, personIds));
    }

    public PendingResult<People.LoadPeopleResult> loadVisible(ApiClient client, int orderBy, String pageToken) {
        return client.enqueue(new LoadPeopleByGroupCall(this, orderBy, pageToken));
    }
}
