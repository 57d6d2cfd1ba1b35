package com.norritro.agent;

/**
 * What a SystemClockAdapter is made for.
 */
interface ClockHost {
}
