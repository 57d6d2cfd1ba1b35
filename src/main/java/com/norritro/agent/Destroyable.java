/*
 * Deprecated interface for objects released through destroy.
 */
package com.norritro.agent;

@Deprecated
public interface Destroyable {

    void destroy();
}
