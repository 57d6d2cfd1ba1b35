package com.norritro.agent;

import java.util.EventObject;

/**
 * A package's policy arrived and was stored.
 */
public class ActionEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final NamedValue2 target;
    private final DescriptorEntry policy;

    public ActionEvent(Object source, NamedValue2 target, DescriptorEntry policy) {
        super(source);
        this.target = target;
        this.policy = policy;
    }

    public NamedValue2 getTarget() {
        return target;
    }

    public DescriptorEntry getPolicy() {
        return policy;
    }
}
