/*
 * Looks up the stored referrer through ReferrerStore.readParam. Given a query-parameter argument,
 * it returns that parameter's value from the referrer. Without one it returns the whole referrer,
 * or the empty value when nothing is stored. isRequired is true.
 */
package com.norritro.agent;

import android.content.Context;

import java.util.Map;

class ReferrerProperty extends Rule2 {
    private final Context context;
    private static final String paramKey;
    private static final String refKey;

    static  {
        paramKey = FunctionName.REFERRER.toString();
        refKey = ArgumentKey.QUERY_PARAMETER.toString();
    }

    public ReferrerProperty(final Context context) {
        super(ReferrerProperty.paramKey);
        this.context = context;
    }

    @Override
    public ValueTypes.JsonValue evaluate(final Map<String, ValueTypes.JsonValue> arguments) {
        ValueTypes.JsonValue param = arguments.get(ReferrerProperty.refKey);
        String name;

        if(param != null) {
            // Reads the map again with the same key, so the value converted is the same one held
            // in param.
            name = ValueUtils.valueToString(arguments.get(ReferrerProperty.refKey));
        }
        else {
            name = null;
        }

        Context context = this.context;
        // A null name makes readParam return the whole referrer string instead of a single
        // parameter.
        String referrer = ReferrerStore.readParam(context, name);

        if(referrer != null) {
            return ValueUtils.toValue(referrer);
        }

        return ValueUtils.emptyValue();
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
