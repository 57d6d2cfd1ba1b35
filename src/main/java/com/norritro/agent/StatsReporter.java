package com.norritro.agent;

import android.os.Bundle;

/**
 * Reports its figures to TraceRegistry when it collects them.
 */
public interface StatsReporter {
    Bundle toBundle();
}
