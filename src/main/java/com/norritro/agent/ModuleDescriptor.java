package com.norritro.agent;

import org.apache.http.NameValuePair;

/**
 * Describes a module by its id, label and items.
 */
public interface ModuleDescriptor {

    /**
     * Retrieves the id associated with the config.
     *
     * @return the id
     */
    public String getId();

    /**
     * Retrieves the label associated with the config.
     *
     * @return the label
     */
    public String getLabel();

    /**
     * Retrieves the items associated with the config.
     *
     * @return the items
     */
    public NameValuePair[] getItems();

}
