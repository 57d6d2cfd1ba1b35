package com.norritro.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * One rule of a rule file (RuleNodeReader): its name, whether it is enabled and its attributes.
 */
public class NamedEntry {
    private String name;
    private boolean enabled;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void putAttribute(String key, String value) {
        this.attributes.put(key, value);
    }
}
