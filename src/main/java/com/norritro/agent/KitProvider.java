package com.norritro.agent;

import java.util.Collection;

/**
 * A kit that bundles other kits; AgentInitializer registers and starts each of them.
 */
public interface KitProvider {
    Collection<? extends Kit> getKits();
}
