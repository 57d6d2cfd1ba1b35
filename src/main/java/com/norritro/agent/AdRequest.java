package com.norritro.agent;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * The targeting handed to a legacy mediation adapter.
 */
@Deprecated
public final class AdRequest {
    public final Date birthday;
    public final AdCache.AdPosition gender;
    public final Set<String> keywords;
    public final boolean testing;
    public final Location location;

    public AdRequest(Date birthday, AdCache.AdPosition gender, Set<String> keywords, boolean testing,
            Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.testing = testing;
        this.location = location;
    }
}
