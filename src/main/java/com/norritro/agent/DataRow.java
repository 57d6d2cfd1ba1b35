package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;

/** A view of one row of a DataHolder; its values are read by column name. */
public abstract class DataRow {

    protected final DataHolder dataHolder;
    protected final int row;
    private final int windowIndex;

    public DataRow(DataHolder dataHolder, int row) {
        this.dataHolder = Preconditions2.checkNotNull(dataHolder);
        this.row = row;
        this.windowIndex = dataHolder.getWindowIndex(row);
    }

    protected String getString(String column) {
        return this.dataHolder.getString(column, this.row, this.windowIndex);
    }

    protected byte[] getByteArray(String column) {
        return this.dataHolder.getByteArray(column, this.row, this.windowIndex);
    }

    protected int getInteger(String column) {
        return this.dataHolder.getInteger(column, this.row, this.windowIndex);
    }
}
