package com.norritro.agent;

/**
 * A policy descriptor as the policy server writes it: "package=..;policy=..;timestamp=..;status=..".
 */
public class Constants {
    /** The source index of entries that the agent queues itself. */
    private static final int DEFAULT_SOURCE = 0;

    private String handleName;
    private String handleValue = "";
    private long timestamp;
    private int status;

    public static int getDefaultSource() {
        return DEFAULT_SOURCE;
    }

    public static Constants parse(String source) throws AgentException10 {
        Constants result = new Constants();
        try {
            for (String field : source.split(";")) {
                String[] pair = field.split("=", 2);
                String value = pair.length > 1 ? pair[1].trim() : "";
                switch (pair[0].trim()) {
                    case "package":
                        result.handleName = value;
                        break;
                    case "policy":
                        result.handleValue = value;
                        break;
                    case "timestamp":
                        result.timestamp = Long.parseLong(value);
                        break;
                    case "status":
                        result.status = Integer.parseInt(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (NumberFormatException e) {
            throw new AgentException10("bad policy descriptor: " + source, e);
        }
        if (result.handleName == null || result.handleName.isEmpty()) {
            throw new AgentException10("policy descriptor without package: " + source);
        }
        return result;
    }

    public String getHandleName() {
        return handleName;
    }

    public String getHandleValue() {
        return handleValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }
}
