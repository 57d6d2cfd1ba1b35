package com.norritro.agent;

/**
 * The key of a working copy: the file id and path. Equal by value.
 */
public class TagKey {
    private final String value;

    public TagKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TagKey && value.equals(((TagKey) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
