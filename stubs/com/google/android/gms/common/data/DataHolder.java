/*
 * Stand-in for Play services' DataHolder (Play services are not on this host): rows of named
 * columns with a status code and metadata, in one window, parcelled whole.
 */
package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class DataHolder implements Parcelable {

    public static final Creator CREATOR = new Creator();

    private final String[] columns;
    private final List<Object[]> rows;
    private final int statusCode;
    private final Bundle metadata;
    private boolean closed;

    public DataHolder(String[] columns, List<Object[]> rows, int statusCode, Bundle metadata) {
        this.columns = columns;
        this.rows = rows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    public int getCount() {
        return this.rows.size();
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public Bundle getMetadata() {
        return this.metadata;
    }

    /** All rows lie in window 0. */
    public int getWindowIndex(int row) {
        if (row < 0 || row >= this.rows.size()) {
            throw new IndexOutOfBoundsException("row " + row + " of " + this.rows.size());
        }
        return 0;
    }

    private Object value(String column, int row) {
        if (this.closed) {
            throw new IllegalStateException("DataHolder is closed");
        }
        int index = Arrays.asList(this.columns).indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return this.rows.get(row)[index];
    }

    public String getString(String column, int row, int window) {
        Object value = value(column, row);
        return value == null ? null : value.toString();
    }

    public byte[] getByteArray(String column, int row, int window) {
        return (byte[]) value(column, row);
    }

    public int getInteger(String column, int row, int window) {
        Object value = value(column, row);
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** Tells the holder that a buffer reads it; a buffer's close closes the holder. */
    public void ˊ(Object buffer) {
    }

    /** Closes the holder; its values can't be read any more. */
    public void ʻ() {
        this.closed = true;
    }

    /** Whether the holder is closed. */
    public boolean ᐝ() {
        return this.closed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(this.columns);
        out.writeInt(this.rows.size());
        for (Object[] row : this.rows) {
            out.writeArray(row);
        }
        out.writeInt(this.statusCode);
        out.writeBundle(this.metadata);
    }

    public static final class Creator implements Parcelable.Creator<DataHolder> {
        public DataHolder ˊ(Parcel in) {
            String[] columns = in.createStringArray();
            int count = in.readInt();
            List<Object[]> rows = new ArrayList<Object[]>(count);
            for (int i = 0; i < count; i++) {
                rows.add(in.readArray(DataHolder.class.getClassLoader()));
            }
            return new DataHolder(columns, rows, in.readInt(), in.readBundle(DataHolder.class.getClassLoader()));
        }

        @Override
        public DataHolder createFromParcel(Parcel in) {
            return ˊ(in);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    }

    /**
     * Builds a DataHolder row by row; a row with the unique column's value of an earlier row
     * replaces it.
     */
    public static class if_ {
        private final String[] columns;
        private final String uniqueColumn;
        private final List<Object[]> rows = new ArrayList<Object[]>();

        public if_(String[] columns, String uniqueColumn, String sortColumn) {
            this.columns = columns;
            this.uniqueColumn = uniqueColumn;
        }

        public if_ ˊ(ContentValues values) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (String key : values.keySet()) {
                map.put(key, values.get(key));
            }
            return ˊ(map);
        }

        public if_ ˊ(HashMap<String, Object> map) {
            Object[] row = new Object[this.columns.length];
            for (int i = 0; i < this.columns.length; i++) {
                row[i] = map.get(this.columns[i]);
            }
            int unique = this.uniqueColumn == null ? -1 : Arrays.asList(this.columns).indexOf(this.uniqueColumn);
            if (unique >= 0) {
                for (int i = 0; i < this.rows.size(); i++) {
                    Object old = this.rows.get(i)[unique];
                    if (old != null && old.equals(row[unique])) {
                        this.rows.set(i, row);
                        return this;
                    }
                }
            }
            this.rows.add(row);
            return this;
        }

        public DataHolder build(int statusCode) {
            return new DataHolder(this.columns, new ArrayList<Object[]>(this.rows), statusCode, null);
        }
    }
}
