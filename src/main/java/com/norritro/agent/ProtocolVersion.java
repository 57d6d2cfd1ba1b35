package com.norritro.agent;

/**
 * The version of the protocol that a cookie store follows.
 */
public interface ProtocolVersion {
}
