package com.norritro.agent;

import java.util.List;

/**
 * Gives the entries of a rule file's two sections (RuleNodeReader).
 */
public interface EntryProvider {
    List<NamedEntry> getPrimaryEntries();

    List<NamedEntry> getSecondaryEntries();
}
