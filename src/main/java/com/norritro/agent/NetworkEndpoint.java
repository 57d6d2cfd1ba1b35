package com.norritro.agent;

import java.net.InetAddress;

/**
 * The addresses and ports of both ends of a connection.
 *
 */

public interface NetworkEndpoint extends RecordCursor {

    /**
     * Get the remote peer of this endpoint.
     */
    public InetAddress getRemoteAddress();

    /**
     * Get the local address of this endpoint.
     */
    public InetAddress getLocalAddress();

    /**
     * Get the remote port that this endpoint
     * is talking with.
     */
    public int getRemotePort();

    /**
     * Get the local port of this endpoint.
     */
    public int getLocalPort();
}
