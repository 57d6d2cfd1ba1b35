package com.norritro.agent;

import java.util.Map;

/**
 * Rule that returns the argument stored under the source key.
 */
class KeyedParamSource extends Rule2 {
    private static final String paramKey = FunctionName.PARAM_KEY.toString();
    /**
     * evaluate returns the argument stored under this key unchanged, or null when the map has no
     * such entry.
     */
    private static final String sourceKey = ArgumentKey.SOURCE_ARG.toString();

    /**
     * Instantiates a new Keyed param source.
     */
    public KeyedParamSource() {
        super(paramKey, sourceKey);
    }

    /**
     * Retrieves the string associated with param key.
     *
     * @return the param key
     */
    public static String getParamKey() {
        return paramKey;
    }

    /**
     * Retrieves the string associated with source key.
     *
     * @return the source key
     */
    public static String getSourceKey() {
        return sourceKey;
    }

    /** Returns the argument stored under the source key.
     * @return the expressions
     */
    @Override
    public ValueTypes.JsonValue evaluate(Map<String, ValueTypes.JsonValue> params) { return params.get(sourceKey);}

    /** Always returns true. */
    @Override
    public boolean isRequired() {
        // Reports the rule as required regardless of the arguments.
        return true;
    }
}
