/*
 * Deprecated marker type extending ExtrasMarker with no members of its own.
 */
package com.norritro.agent;

@Deprecated
public interface AdditionalParams extends ExtrasMarker {
}
