package com.norritro.agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wrapped app's registration with the controller service: its package (the owner's name), its
 * label, its session key and its callbacks.
 */
public class CallbackList {
    private final NamedValue2 owner;
    private final int key;
    private final List<IndexedItem> items = new CopyOnWriteArrayList<>();

    public CallbackList(String packageName, String label, int key) {
        this.owner = new NamedValue2(packageName, label);
        this.key = key;
    }

    public NamedValue2 getOwner() {
        return owner;
    }

    public String getLabel() {
        return owner.getValue();
    }

    public int getKey() {
        return key;
    }

    public List<IndexedItem> getItems() {
        return items;
    }
}
