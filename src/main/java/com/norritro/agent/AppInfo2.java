package com.norritro.agent;

/**
 * An app that a TypeFilter can match.
 */
public interface AppInfo2 {
}
