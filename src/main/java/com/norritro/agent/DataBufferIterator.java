package com.norritro.agent;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a buffer's items by position. */
public class DataBufferIterator<T> implements Iterator<T> {

    protected final AbstractDataBuffer<T> buffer;
    protected int position = -1;

    public DataBufferIterator(AbstractDataBuffer<T> buffer) {
        this.buffer = Preconditions2.checkNotNull(buffer);
    }

    @Override
    public boolean hasNext() {
        return this.position < this.buffer.getCount() - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + this.position);
        }
        return this.buffer.get(++this.position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
