package com.norritro.agent;

/**
 * A lifecycle event of an overlay, by type.
 */
final class ServiceEvent {
    final int type;

    ServiceEvent(int type) {
        this.type = type;
    }
}
