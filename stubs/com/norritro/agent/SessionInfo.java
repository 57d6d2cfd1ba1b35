// Stand-in for the ad SDK's viewability session (not the real SDK): names the ad that a tracker
// watches.
package com.norritro.agent;

import org.json.JSONObject;

public final class SessionInfo {
    private final String hash;
    private final com.google.android.gms.internal.dx versionInfo;
    private final String format;
    private final JSONObject json;

    public SessionInfo(String hash, com.google.android.gms.internal.dx versionInfo, String format, JSONObject json) {
        this.hash = hash;
        this.versionInfo = versionInfo;
        this.format = format;
        this.json = json;
    }

    public String getName() {
        return hash;
    }

    public String getSessionId() {
        return versionInfo.ˋ;
    }

    public JSONObject getStartTime() {
        return json;
    }

    public String getSessionType() {
        return format;
    }
}
