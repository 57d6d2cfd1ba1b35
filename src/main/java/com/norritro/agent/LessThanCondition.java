/*
 * Numeric comparison registered under the less-than name. It is true only when the left number
 * compares below the right, so 2 against 3 gives true and 3 against 3 gives false.
 */
package com.norritro.agent;

import java.util.Map;

class LessThanCondition extends NumericBinaryFunction {
    private static final String operatorKey;

    static {
        operatorKey = FunctionName.LESS_THAN.toString();
    }

    public LessThanCondition() {
        super(LessThanCondition.operatorKey);
    }

    @Override
    protected boolean compareNumbers(final NumberValue left, final NumberValue right, final Map<String, ValueTypes.JsonValue> arguments) {
        return left.compareTo(right) < 0;
    }
}
