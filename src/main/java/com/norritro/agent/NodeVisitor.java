package com.norritro.agent;

/**
 * Walks the registered wrapped-app clients: each registration group, then each of its callbacks.
 */
public abstract class NodeVisitor {
    public abstract void visitGroup(CallbackList group);

    public abstract void visitItem(IndexedItem item);
}
