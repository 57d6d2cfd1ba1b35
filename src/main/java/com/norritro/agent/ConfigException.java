package com.norritro.agent;

/**
 * A container resource that parses but does not hold together, such as a rule naming a missing
 * predicate or tag.
 */
class ConfigException extends Exception {
    ConfigException(String message) {
        super(message);
    }
}
