package com.norritro.agent;

import java.util.HashSet;

/**
 * Hears the traces that TraceRegistry hands out when it collects them.
 */
public interface ItemSetCallback {
    void onItemsChanged(HashSet<TimedTrace> traces);
}
