/*
 * Buffer over a DataHolder. Both get and getItem return a new ResultItemRef for the holder and
 * index on every call, rather than a cached object.
 */
package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;

public final class ResultSet extends AbstractDataBuffer {
    public ResultSet(DataHolder holder) {
        super(holder);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    public ResultItem getItem(int index) {
        return new ResultItemRef(this.dataHolder, index);
    }
}
