package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A function that a container calls by name with evaluated arguments.
 */
abstract class Rule2 {
    private final String name;
    private final Set<String> requiredArgs;

    Rule2(String name, String... requiredArgs) {
        this.name = name;
        this.requiredArgs = new HashSet<>(Arrays.asList(requiredArgs));
    }

    String getName() {
        return name;
    }

    /** True when every required argument is among the given names. */
    boolean hasRequiredArgs(Collection<String> argumentNames) {
        return argumentNames.containsAll(requiredArgs);
    }

    public abstract JsonValue evaluate(Map<String, JsonValue> arguments);

    public abstract boolean isRequired();
}
