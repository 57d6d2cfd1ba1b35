package com.norritro.agent;

/**
 * A cookie in the old single-value form.
 */
public interface LegacyCookie {
}
