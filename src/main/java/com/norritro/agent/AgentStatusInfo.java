/*
 * An immutable holder for one status entry: eight values set once by the constructor and read
 * through getters, with no setters.
 */
package com.norritro.agent;

public class AgentStatusInfo {

    private String label;
    private String value;
    private String key;
    private String source;
    private String summary;
    private boolean enabled;
    private int level;
    private String detail;

    /**
     * Five String parameters sit side by side, so callers must keep this order. statusLevel is
     * stored as level and detailStr as detail.
     */
    public AgentStatusInfo(String label, String value, String key, String source, String summary, boolean enabled,
                           int statusLevel, String detailStr) {

        this.label = label;
        this.value = value;
        this.key = key;
        this.source = source;
        this.summary = summary;
        this.enabled = enabled;
        this.level = statusLevel;
        this.detail = detailStr;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDetail() {
        return detail;
    }
}
