package com.norritro.agent;

import java.io.Closeable;
import java.io.OutputStream;

class RequestWithStream extends HttpRequest.CloseOperation {

    final HttpRequest request;

    final OutputStream stream;

    RequestWithStream(HttpRequest request, Closeable closeable, boolean flushable,
            OutputStream stream) {
        super(closeable, flushable);
        this.request = request;
        this.stream = stream;
    }

    /**
     * Copies the response body into stream; closing and flushing follow the closeable and flag passed
     * to the super class.
     */
    @Override
    protected Object run() {
        return execute();
    }

    protected HttpRequest execute() {
        return request.receive(stream);
    }
}
