/*
 * An IOException subtype that carries only a message, with a fixed serialVersionUID for
 * serialization.
 */
package com.norritro.agent;

import java.io.IOException;

public class AgentIOException2 extends IOException {
    private static final long serialVersionUID = 617550366255636674L;

    public AgentIOException2(String msg) {
        super(msg);
    }

}
