/*
 * Stand-in for Play services' Plus Moments API (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus;

import com.norritro.agent.Result;

public interface Moments {
    /** Moments loaded for a request. */
    interface LoadMomentsResult extends Result {
    }
}
