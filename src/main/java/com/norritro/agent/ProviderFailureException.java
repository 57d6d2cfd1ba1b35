/*
 * Checked exception SecureCache.load throws when the key provider fails, throws, or returns data
 * of the wrong shape.
 */
package com.norritro.agent;

public class ProviderFailureException extends Exception {}
