package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;

/**
 * A tag: a function run for its effect when a rule fires.
 */
abstract class BaseAgent extends Rule2 {

    BaseAgent(String name, String... requiredArgs) {
        super(name, requiredArgs);
    }

    public abstract void process(Map<String, JsonValue> arguments);

    @Override
    public JsonValue evaluate(Map<String, JsonValue> arguments) {
        process(arguments);
        return ValueUtils.getDefaultValue();
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
