/*
 * ElapsedClock that returns wall-clock milliseconds from System.currentTimeMillis.
 */
package com.norritro.agent;

class SystemClockAdapter implements ElapsedClock {
  final ClockHost owner;

  SystemClockAdapter(ClockHost owner) {
    this.owner = owner;
  }

  @Override
  public long elapsedMillis() {
    return System.currentTimeMillis();
  }
}
