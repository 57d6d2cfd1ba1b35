package com.norritro.agent;

/**
 * One item of a ModuleDescriptor.
 */
public interface ItemCatalog {
}
