package com.norritro.agent;

/**
 * An object that has a {@code label}.
 */
interface Labeled {

    /**
     * Returns the label for this object.
     */
    public String getLabel();

}
