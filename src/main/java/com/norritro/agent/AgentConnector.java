package com.norritro.agent;

import java.util.List;

/**
 * The protected (wrapped) apps whose policies the queue keeps.
 */
public interface AgentConnector {
    boolean contains(String packageName);

    List<JsonEntry> getItems();
}
