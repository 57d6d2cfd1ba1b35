package com.norritro.agent;

/**
 * Drops no event.
 */
class DefaultFilter implements EventFilter {
    @Override
    public boolean accepts(Event event) {
        return false;
    }
}
