/*
 * Single test applied to each event; SessionController drops an event whenever accepts returns
 * true.
 */
package com.norritro.agent;

interface EventFilter {
    boolean accepts(Event event);
}
