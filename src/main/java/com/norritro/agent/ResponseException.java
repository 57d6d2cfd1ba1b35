package com.norritro.agent;

/**
 * The key server could not be reached or refused the request.
 */
public class ResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResponseException(Throwable cause) {
        super(cause);
    }
}
