/*
 * Fluent base for event builders that carry custom attributes; each builder gets its own
 * AttributeStore, whose Validator is built with key and value limits of 20 and 100 and the
 * AgentInitializer debuggable flag.
 */
package com.norritro.agent;

import java.util.Map;

public abstract class AttributeBuilder<T extends AttributeBuilder> {
    public static final int MAX_KEY_LENGTH = 20;
    public static final int MAX_VALUE_LENGTH = 100;

    final Validator validator = new Validator(MAX_KEY_LENGTH, MAX_VALUE_LENGTH, AgentInitializer.isDebuggable());
    final AttributeStore attributeStore = new AttributeStore(validator);

    Map<String, Object> getAttributes() {
        return attributeStore.attributes;
    }

    @SuppressWarnings("unchecked")
    public T putAttribute(String key, String value) {
        attributeStore.putAttribute(key, value);
        // Returning this cast to T lets subclass setters chain without casts.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putAttribute(String key, Number value) {
        attributeStore.putAttribute(key, value);
        return (T) this;
    }
}
