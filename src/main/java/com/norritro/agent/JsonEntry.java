package com.norritro.agent;

/**
 * A package entry of the policy queue and the secured-apps list: package name, label (the
 * signature digest) and index (the source or session key).
 */
public class JsonEntry extends NamedValue2 {

    public JsonEntry(String packageName, String label, int index) {
        super(packageName, label);
        setIndex(index);
    }

    public String getPackageName() {
        return getName();
    }

    public String getLabel() {
        return getValue();
    }

    public int getStatus() {
        return getIndex();
    }
}
