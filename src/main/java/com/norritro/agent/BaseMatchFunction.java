package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;

/**
 * A predicate on two strings: ARG0 is the input, ARG1 the pattern. It is false when either is the
 * default value.
 */
abstract class BaseMatchFunction extends Rule2 {
    private static final String INPUT = ArgumentKey.ARG0.toString();
    private static final String PATTERN = ArgumentKey.ARG1.toString();

    BaseMatchFunction(String name) {
        super(name, INPUT, PATTERN);
    }

    @Override
    public JsonValue evaluate(Map<String, JsonValue> arguments) {
        JsonValue input = arguments.get(INPUT);
        JsonValue pattern = arguments.get(PATTERN);
        boolean result = input != ValueUtils.getDefaultValue() && pattern != ValueUtils.getDefaultValue()
                && matches(ValueUtils.valueToString(input), ValueUtils.valueToString(pattern), arguments);
        return ValueUtils.toValue(result);
    }

    protected abstract boolean matches(String input, String pattern, Map<String, JsonValue> arguments);

    @Override
    public boolean isRequired() {
        return true;
    }
}
