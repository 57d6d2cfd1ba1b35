package com.norritro.agent;

import org.simpleframework.xml.Root;

/**
 * The device policy's auth element. Nothing in the agent reads its content.
 */
@Root(strict = false)
public class SyncConfig extends Rule {
    @Override
    public boolean accept(BusSubscriber subscriber) {
        return subscriber.acceptCommand(this);
    }
}
