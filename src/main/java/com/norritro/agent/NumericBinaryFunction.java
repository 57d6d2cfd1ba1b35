package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;

/**
 * A predicate on two numbers, ARG0 and ARG1. It is false when either is not a number.
 */
abstract class NumericBinaryFunction extends Rule2 {
    private static final String LEFT = ArgumentKey.ARG0.toString();
    private static final String RIGHT = ArgumentKey.ARG1.toString();

    NumericBinaryFunction(String name) {
        super(name, LEFT, RIGHT);
    }

    @Override
    public JsonValue evaluate(Map<String, JsonValue> arguments) {
        NumberValue left = ValueUtils.valueToNumber(arguments.get(LEFT));
        NumberValue right = ValueUtils.valueToNumber(arguments.get(RIGHT));
        return ValueUtils.toValue(left != null && right != null && compareNumbers(left, right, arguments));
    }

    protected abstract boolean compareNumbers(NumberValue left, NumberValue right, Map<String, JsonValue> arguments);

    @Override
    public boolean isRequired() {
        return true;
    }
}
