package com.norritro.agent;

/**
 * Samples activity events: keeps them for one device in n, by installation id; other kinds pass.
 */
class LimitedFilter implements EventFilter {
    private final int rate;

    LimitedFilter(int rate) {
        this.rate = rate;
    }

    @Override
    public boolean accepts(Event event) {
        boolean sampled = event.type == Event.EventTypes.START || event.type == Event.EventTypes.STOP;
        String id = event.device != null ? event.device.installationId : null;
        return sampled && id != null && Math.abs(id.hashCode() % rate) != 0;
    }
}
