package com.norritro.agent;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The agent's file proxy for wrapped apps: opens protected files through working copies, keyed by
 * a session handle, and writes them back on sync and close.
 */
public interface ContentProxy {
    boolean canHandle(File file) throws FileNotFoundException;

    boolean isUsable(ParcelFileDescriptor descriptor);

    ParcelFileDescriptor openProxy(ClientOwner owner, String path, ParcelFileDescriptor descriptor, int openFlags,
            int accessFlags, int extraFlags, ParcelableString handle) throws ProxyException;

    ParcelFileDescriptor transferProxy(ClientOwner owner, String path, ParcelFileDescriptor descriptor, int openFlags,
            int accessFlags, int extraFlags, ParcelableString handle) throws ProxyException;

    int getPermissionMode(ClientOwner owner, NameKey key);

    void reset();

    void release(ClientOwner owner);

    boolean hasPermission(ClientOwner owner, NameKey key);
}
