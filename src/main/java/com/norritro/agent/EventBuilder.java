package com.norritro.agent;

/**
 * A predefined analytics event with its attributes; its name says which one.
 */
public abstract class EventBuilder<T extends EventBuilder> extends AttributeBuilder<T> {
    final AttributeStore store = attributeStore;

    abstract String getEventName();

    @Override
    public String toString() {
        return "{type:\"" + getEventName() + "\", predefinedAttributes:" + store + "}";
    }
}
