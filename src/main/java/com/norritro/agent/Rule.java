package com.norritro.agent;

/**
 * One element of the device policy, handed to each subscriber of the policy bus.
 */
public abstract class Rule {
    public abstract boolean accept(BusSubscriber subscriber);
}
