/*
 * Wraps a DataHolder as an iterable buffer of typed items. Subclasses supply get(position), and
 * iterator() walks positions through a DataBufferIterator. A null holder is tolerated: the count
 * is 0 and the buffer counts as closed.
 */
package com.norritro.agent;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

import java.util.Iterator;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {
	protected final DataHolder dataHolder;

	protected AbstractDataBuffer(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
		if (this.dataHolder != null) {
			// The buffer registers itself with the holder as soon as it has one, and skips this
			// when the holder is null.
			this.dataHolder.ˊ(this);
		}
	}

	@Override
	public Iterator<T> iterator() {
		return new DataBufferIterator<>(this);
	}

	public abstract T get(int position);

	public Bundle getMetadata() {
		return this.dataHolder.getMetadata();
	}

	public int getCount() {
		return this.dataHolder == null ? 0 : this.dataHolder.getCount();
	}

	public void close() {
		if (this.dataHolder != null)
			this.dataHolder.ʻ();
	}

	public boolean isClosed() {
		return this.dataHolder == null ? true : this.dataHolder.ᐝ();
	}

	public int getExtraCount() {
		return 0;
	}
}
