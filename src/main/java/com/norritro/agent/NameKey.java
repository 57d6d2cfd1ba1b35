package com.norritro.agent;

/**
 * A proxy session's handle. Equal by value.
 */
public class NameKey {
    private final String value;

    public NameKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NameKey && value.equals(((NameKey) other).value);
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
