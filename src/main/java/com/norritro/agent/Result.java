package com.norritro.agent;

import com.google.android.gms.common.api.Status;

/** The answer of an API call; its status tells whether it succeeded. */
public interface Result {
    Status getStatus();
}
