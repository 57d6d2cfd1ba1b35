package com.norritro.agent;

/**
 * The wrapped app that owns a proxy session; equal by id.
 */
public class ClientOwner {
    private final String id;

    public ClientOwner(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClientOwner && id.equals(((ClientOwner) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
