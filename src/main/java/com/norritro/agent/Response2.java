package com.norritro.agent;

/**
 * The policy server's answer to one package's request.
 */
public class Response2 {
    private final JsonEntry request;
    private final DescriptorEntry entry;

    public Response2(JsonEntry request, DescriptorEntry entry) {
        this.request = request;
        this.entry = entry;
    }

    public JsonEntry getRequest() {
        return request;
    }

    public DescriptorEntry getEntry() {
        return entry;
    }

    public DescriptorEntry resolve() {
        return entry;
    }
}
