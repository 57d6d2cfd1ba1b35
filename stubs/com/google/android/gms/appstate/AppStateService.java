/*
 * Stand-in for Play services' app state service (the cloud store is not rebuilt here): numbered
 * slots held in memory, each with its bytes and a version that every write raises. Rows carry the
 * columns that ResultItemRef reads: the slot as key, its version as label and version, its bytes
 * as payload, and for a conflict the bytes that were sent as data. A write whose version tag is no
 * longer the slot's answers CONFLICT with both.
 */
package com.google.android.gms.appstate;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;
import com.norritro.agent.DataCallback;
import com.norritro.agent.DataService;
import com.norritro.agent.ResultItemRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppStateService extends DataService.DataServiceStub {

    /** The code of a write made against an older version of the slot. */
    public static final int CONFLICT = 2000;
    /** How many slots an app may use, and how many bytes one slot holds. */
    public static final int MAX_SLOTS = 4;
    public static final int MAX_BYTES = 128 * 1024;

    private static final String[] COLUMNS = {ResultItemRef.KEY, ResultItemRef.LABEL, ResultItemRef.VERSION,
            ResultItemRef.VALID, ResultItemRef.PAYLOAD, ResultItemRef.DATA};

    private final Map<Integer, byte[]> bytes = new TreeMap<Integer, byte[]>();
    private final Map<Integer, Integer> versions = new TreeMap<Integer, Integer>();

    @Override
    public IBinder asBinder() {
        return this;
    }

    private Object[] row(int slot, byte[] sent) {
        int version = this.versions.get(slot);
        return new Object[] {String.valueOf(slot), String.valueOf(version), version, 1, this.bytes.get(slot), sent};
    }

    private DataHolder holder(int status, List<Object[]> rows) {
        return new DataHolder(COLUMNS, rows, status, null);
    }

    private DataHolder slot(int status, int slot, byte[] sent) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (this.bytes.containsKey(slot)) {
            rows.add(row(slot, sent));
        }
        return holder(status, rows);
    }

    private void write(int slot, byte[] data) {
        this.bytes.put(slot, data);
        Integer version = this.versions.get(slot);
        this.versions.put(slot, version == null ? 1 : version + 1);
    }

    @Override
    public synchronized int getCount() {
        return MAX_SLOTS;
    }

    @Override
    public synchronized int getVersion() {
        return MAX_BYTES;
    }

    /** All slots. */
    @Override
    public synchronized void register(DataCallback callback) throws RemoteException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int slot : this.bytes.keySet()) {
            rows.add(row(slot, null));
        }
        callback.onData(holder(0, rows));
    }

    /** One slot. */
    @Override
    public synchronized void registerWithPriority(DataCallback callback, int slot) throws RemoteException {
        callback.onDataReady(slot, slot(0, slot, null));
    }

    /** A write against the version named by tag. */
    @Override
    public synchronized void sendTagged(DataCallback callback, int slot, String tag, byte[] data) throws RemoteException {
        Integer version = this.versions.get(slot);
        if (version != null && !String.valueOf(version).equals(tag)) {
            callback.onDataReady(slot, slot(CONFLICT, slot, data));
            return;
        }
        write(slot, data);
        callback.onDataReady(slot, slot(0, slot, null));
    }

    /** A write that takes the place of any version; a caller without callback hears nothing. */
    @Override
    public synchronized void sendBytes(DataCallback callback, int slot, byte[] data) throws RemoteException {
        write(slot, data);
        if (callback != null) {
            callback.onDataReady(slot, slot(0, slot, null));
        }
    }

    /** The client signs out; the slots stay. */
    @Override
    public void unregister(DataCallback callback) throws RemoteException {
        callback.onComplete();
    }

    /** Deletes one slot. */
    @Override
    public synchronized void unregisterWithPriority(DataCallback callback, int slot) throws RemoteException {
        this.bytes.remove(slot);
        this.versions.remove(slot);
        callback.onProgress(0, slot);
    }

    @Override
    public void cancel(DataCallback callback) {
    }
}
