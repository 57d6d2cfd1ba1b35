/*
 * Stand-in for Play services' client settings (Play services are not on this host): the account
 * and the scopes that an ApiClient's clients are built with.
 */
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class fc {

    private final String accountName;
    private final Collection<String> scopes;

    public fc(String accountName, Collection<String> scopes) {
        this.accountName = accountName;
        this.scopes = Collections.unmodifiableList(new ArrayList<String>(scopes));
    }

    /** The account name. */
    public String ˋ() {
        return this.accountName;
    }

    /** The scopes. */
    public Collection<String> ˏ() {
        return this.scopes;
    }
}
