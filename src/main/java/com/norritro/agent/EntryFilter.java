package com.norritro.agent;

/**
 * Sends one pending report; true when the server took it.
 */
interface EntryFilter {
    boolean accept(NamedValue entry);
}
