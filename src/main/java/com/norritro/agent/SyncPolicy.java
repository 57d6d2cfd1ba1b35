package com.norritro.agent;

import org.simpleframework.xml.Root;

/**
 * The device policy's locLogging element. Nothing in the agent reads its content.
 */
@Root(strict = false)
public class SyncPolicy extends Rule {
    @Override
    public boolean accept(BusSubscriber subscriber) {
        return subscriber.acceptEvent(this);
    }
}
