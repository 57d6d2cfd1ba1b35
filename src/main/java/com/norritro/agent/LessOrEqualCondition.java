/*
 * Numeric comparison function registered under the less-or-equal name. It is true when the left
 * number compares at or below the right, so 3 against 3 gives true; the arguments map is not
 * consulted.
 */
package com.norritro.agent;

import java.util.Map;

class LessOrEqualCondition extends NumericBinaryFunction {
    private static final String operatorKey;

    static {
        operatorKey = FunctionName.LESS_EQUALS.toString();
    }

    public LessOrEqualCondition() {
        super(LessOrEqualCondition.operatorKey);
    }

    @Override
    protected boolean compareNumbers(final NumberValue left, final NumberValue right, final Map<String, ValueTypes.JsonValue> arguments) {
        return left.compareTo(right) <= 0;
    }
}
