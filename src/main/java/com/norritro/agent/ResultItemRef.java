package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;

/**
 * One row of a ResultSet, read from its DataHolder by the column names below. Integer columns
 * give the version and validity (non-zero is valid); the others are the key, label, payload and
 * data. freeze copies the row so that it outlives the holder.
 */
public final class ResultItemRef extends DataRow implements ResultItem {
    public static final String KEY = "key";
    public static final String LABEL = "label";
    public static final String VERSION = "version";
    public static final String VALID = "valid";
    public static final String PAYLOAD = "payload";
    public static final String DATA = "data";

    public ResultItemRef(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }

    @Override
    public String getKey() {
        return getString(KEY);
    }

    @Override
    public byte[] getData() {
        return getByteArray(DATA);
    }

    @Override
    public boolean isValid() {
        return getInteger(VALID) != 0;
    }

    @Override
    public byte[] getPayload() {
        return getByteArray(PAYLOAD);
    }

    @Override
    public String getLabel() {
        return getString(LABEL);
    }

    @Override
    public int getVersion() {
        return getInteger(VERSION);
    }

    @Override
    public ResultItem freeze() {
        return new Frozen(getKey(), getData(), isValid(), getPayload(), getLabel(), getVersion());
    }

    /** The row's values, copied out of the holder. */
    static final class Frozen implements ResultItem {
        private final String key;
        private final byte[] data;
        private final boolean valid;
        private final byte[] payload;
        private final String label;
        private final int version;

        Frozen(String key, byte[] data, boolean valid, byte[] payload, String label, int version) {
            this.key = key;
            this.data = data;
            this.valid = valid;
            this.payload = payload;
            this.label = label;
            this.version = version;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public byte[] getPayload() {
            return payload;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public ResultItem freeze() {
            return this;
        }
    }
}
