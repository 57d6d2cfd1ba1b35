/*
 * Stand-in for Play services' Plus People API (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus;

import com.norritro.agent.Result;

public interface People {
    /** People loaded for a request. */
    interface LoadPeopleResult extends Result {
    }
}
