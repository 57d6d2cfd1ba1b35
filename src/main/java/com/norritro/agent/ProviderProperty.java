/*
 * Returns the data string currently held by a ConfigPoller as a value, or the empty value when
 * that data is null; isRequired is false. The Context constructor uses the shared ConfigPoller
 * instance, and the package-private constructor accepts any poller.
 */
package com.norritro.agent;

import android.content.Context;

import java.util.Map;

class ProviderProperty extends Rule2 {
    private final ConfigPoller provider;
    private static final String propertyKey;

    static {
        propertyKey = FunctionName.PROVIDER.toString();
    }

    public ProviderProperty(final Context context) {
        this(ConfigPoller.getInstance(context));

    }

    ProviderProperty(final ConfigPoller provider) {
        super(ProviderProperty.propertyKey);
        this.provider = provider;
    }

    @Override
    public ValueTypes.JsonValue evaluate(final Map<String, ValueTypes.JsonValue> arguments) {
        // Read on every evaluate call, so the result follows whatever the poller last stored.
        String data = this.provider.getData();
        if (data == null) {
            return ValueUtils.emptyValue();
        }

        return ValueUtils.toValue(data);
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
