package com.norritro.agent;

/**
 * Extras that an ad request carries for one mediation adapter class.
 */
@Deprecated
public interface ExtrasMarker {
}
