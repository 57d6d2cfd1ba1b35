/*
 * Callbacks for four authorization state changes: granted, expired, locked and unlocked.
 */
package com.norritro.agent;

public abstract interface AuthListener
{
  public abstract void onAuthExpired();

  public abstract void onAuthGranted();

  public abstract void onAuthLocked();

  public abstract void onAuthUnlocked();
}
