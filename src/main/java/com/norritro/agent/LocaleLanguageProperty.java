/*
 * Reports the default locale's language code in lower case, read afresh on each evaluate call. It
 * returns the empty value when the locale or its language is null. isRequired returns false,
 * unlike the referrer and secure-setting properties.
 */
package com.norritro.agent;

import java.util.Locale;
import java.util.Map;

class LocaleLanguageProperty extends Rule2 {
    private static final String propertyKey;

    static {
        propertyKey = FunctionName.LANGUAGE.toString();
    }

    public LocaleLanguageProperty() {
        super(LocaleLanguageProperty.propertyKey);
    }

    @Override
    public ValueTypes.JsonValue evaluate(final Map<String, ValueTypes.JsonValue> arguments) {
        Locale locale = Locale.getDefault();
        if(locale == null) {
            return ValueUtils.emptyValue();
        }

        String language = locale.getLanguage();
        if(language != null) {
            return ValueUtils.toValue(language.toLowerCase());
        }

        return ValueUtils.emptyValue();
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
