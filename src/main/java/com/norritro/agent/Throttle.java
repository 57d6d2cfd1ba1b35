/*
 * Single-method gate: tryAcquire returns true when an action may go ahead; RateLimiter implements
 * it.
 */
package com.norritro.agent;

interface Throttle {
    boolean tryAcquire();
}
