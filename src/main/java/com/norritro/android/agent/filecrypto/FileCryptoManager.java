/*
 * Serves encrypted files to clients through temporary working copies, which it re-encrypts when
 * clients finish. openProxy copies a client descriptor into a new temp file, has the native
 * encrypt step build a record that goes into the shared ResponseCache, and registers an
 * OpenSession under a random UUID handed back through the ParcelableString. transferProxy instead
 * decrypts a file whose native header is readable into a temp file, reusing one already made for
 * the same header id and path. Sessions and temp files live in two static maps shared by the
 * synchronized methods: getPermissionMode flushes, closes and drops one session, hasPermission
 * only flushes, and release and reset drop sessions by owner or all at once, deleting a temp file
 * after its last session is gone. create must run once before getInstance, and the static block
 * must load the native library before any native method is called.
 */
package com.norritro.android.agent.filecrypto;

import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Pair;

import com.norritro.agent.AgentException11;
import com.norritro.agent.Assertions;
import com.norritro.agent.BusSubscriber;
import com.norritro.agent.ClientOwner;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.ContentProxy;
import com.norritro.agent.CredentialInfo;
import com.norritro.agent.DeviceIds;
import com.norritro.agent.EncryptionException;
import com.norritro.agent.FetchException;
import com.norritro.agent.FileCryptoThread;
import com.norritro.agent.FileSettings;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.NameKey;
import com.norritro.agent.NestableException;
import com.norritro.agent.NestedException;
import com.norritro.agent.ParcelableString;
import com.norritro.agent.ProxyException;
import com.norritro.agent.RequestParams2;
import com.norritro.agent.ResponseCache;
import com.norritro.agent.ResponseException;
import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.ServiceLocator2;
import com.norritro.agent.StatusListener;
import com.norritro.agent.StreamCipher;
import com.norritro.agent.TagKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileCryptoManager implements ContentProxy
{
    /**
     * Source bytes for every decodeString call: each string is a starting value plus a run of
     * deltas read from this array, so editing any entry changes every string whose run covers it.
     */
    private static final byte[] stringTable = {39, 74, 94, 79, -7, 20, -85, 40, 37, 5, -5, -31, 35, 16, -14, 17, -7, 9, 6, -3, 5,
            -80, 84, -11, 17, 3, -1, -2, -50, -24, 2, 15, 11, 10, -11, 14, -6, 15, 2, -2, 3, 3, -9, 11, -28, 30, -9, 10,
            7, -38, 37, 5, -5, -41, -24, 80, -7, 20, -85, 72, 5, 5, -5, -41, -24, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 15, 2, -1, 5, -80, 81, 1, -76,
            85, 8, -9, -9, -39, -24, 11, 8, -5, -8, -66, 81, -1, -6, -66, 71, 11, 8, 0, 9, -75, -10, 73, 10, -4, 7, -5,
            -69, 86, -3, -77, 84, -11, 10, 4, 9, -15, 2, 2, 78, -5, 11, -50, -24, -24, 34, -45, 71, 15, 2, -1, 5, -1,
            -5, 18, -15, 19, 9, -87, 84, -11, 13, 1, 5, 4, -13, 1, -66, 67, 15, -76, 71, 15, 2, -1, 5, 3, -9, 11, -28,
            30, -9, 10, 7, -38, 37, 5, -5, -41, -24, 67, 5, 2, -66, 40, 37, 5, -5, -31, 35, 16, -14, 17, -7, 9, 6, -3,
            5, -54, -24, 55, 2, -10, -3, -8, -24, 3, -9, 11, -39, 43, -9, 17, 9, -7, 6, -13, 1, -28, 37, 5, -5, -41,
            -24, 74, -1, -2, 5, 3, 15, -54, -24, 5, 2, -66, 40, 37, 5, -5, -31, 35, 16, -14, 17, -7, 9, 6, -3, 5, -54,
            -24, 55, 2, -10, -3, -8, -24, 28, 22, -87, 85, -12, 15, 6, -15, 15, -80, 71, 15, 2, -1, 5, 3, -9, 11, -28,
            30, -9, 10, 7, -38, 37, 5, -5, -41, -24, 71, 11, -9, 17, 9, -7, 6, -9, 8, 1, -76, 70, 13, 1, -7, -55, -10,
            72, 5, 5, -5, -67, 74, -5, 20, -9, -44, -24, 28, 22, -87, 85, -12, 15, 6, -15, 15, -80, 75, 12, -81, 87, -5,
            6, -11, -2, 4, 7, -5, 3, 12, -5, 3, 0, 17, 9, -7, 6, -9, 8, 1, -76, 84, -11, 16, 4, -7, 10, -82, 2, 72, 11,
            8, -5, -8, -35, -29, 0, 15, 2, 3, 7, -82, 70, 3, 0, 17, 9, -7, 6, -70, -10, 71, 15, 2, -1, 5, -54, -24, 71,
            11, -9, -27, 37, 5, -5, -29, 0, -8, -24, 7, -2, 37, 5, -5, 5, -1, -2, 5, 3, 15, -80, -2, 12, 2, -8, 7, -5,
            -69, 71, 11, -9, 17, 9, -7, 6, -9, 8, 1, -76, 69, 4, 15, 4, -9, -1, 5, -4, 0, 21, -13, -13, 16, 3, -50, 37,
            17, 9, -7, 6, -3, -45, 53, -12, 15, 6, -15, 15, 3, -9, 11, -39, 43, -9, 17, 9, -7, 6, -13, 1, -28, 37, 5,
            -5, -41, -24, 81, 3, -9, 11, -76, 3, -9, 11, -28, 30, -9, 10, 7, -38, 37, 5, -5, -41, -24, 81, 5, -7, 0,
            -69, 72, 5, 5, -5, -67, 74, -5, 20, -9, -44, -24, 44, 11, -14, -1, 15, 11, -53, 40, 0, 11, 8, -7, 20, -85,
            72, 5, 5, -5, -41, -24, 1, -1, -1, -4, 24, -36, 20, 15, 6, -15, 15, 3, -9, 11, -28, 30, -9, 10, 7, -38, 37,
            5, -5, -41, -24, 71, 11, -9, 17, 9, -7, 6, -9, 8, 1, -76, 87, 0, -8, 7, -5, -69, 82, 7, -17, -64, 69, 4, 15,
            4, -56, -24, 3, -9, 11, -28, 30, -9, 10, 7, -38, 37, 5, -5, -41, -24, 80, -7, 20, -85, 40, 37, 5, -5, -31,
            35, 16, -14, 17, -7, 9, 6, -3, 5, -80, 84, -11, 17, 3, -1, -2, -50, -24, 82, -13, 21, -10, -44, -24, -65,
            -2, 62, -58, 11, 5, 6, -12, -67, 69, 0, 13, 2, -5, 1, -66, 15, -11, 2, 87, 2, -10, -3, -40, -24, 8, -10, 3,
            0, 17, 9, -7, 6, -9, 8, 1, -76, 77, -4, 22, -87, 79, -2, 12, 2, -8, 7, -5, -1, -2, 5, 3, 15, -80, 75, 12,
            -81, 80, 9, -7, 2, -9, -5, -18, 6, -1, 21, -17, 0, 15, 2, 3, 7, -82, 84, -11, -2, 5, -66, 72, 5, 5, -5, -67,
            74, -1, -2, 5, 3, 15, 5, 5, -5, 0, 17, 9, -7, 6, -3, 3, -9, 11, -28, 30, -9, 10, 7, -38, 37, 5, -5, -41,
            -24, 74, -1, -2, 5, 3, 15, -54, -24, 21, -5, -8, 10, -5, 6, -3, 3, -9, 11, -28, 30, -9, 10, 7, -38, 37, 5,
            -5, -41, -24, 69, 14, 3, 11, -87, 81, 9, -15, 15, -80, 72, -3, 10, 5, -5, 1, -12, 0, 20, -1, -11, -67, 84,
            -11, 10, 4, 9, -15, -67, 72, 5, 5, -5, -67, 8, -9, -9, -65, 69, 0, 13, 2, -5, 1, -66, 72, 11, 5, -80};
    /**
     * Only read in this class; it is mixed into many decodeString arguments, so its value of 3 is
     * part of how those strings are rebuilt and must not change.
     */
    private static int decodeSeed = 3;
    /**
     * True when assertions are off for this class, which turns every explicit AssertionError check
     * in the methods below into a no-op.
     */
    private static final boolean assertionsDisabled = !FileCryptoManager.class.desiredAssertionStatus() ;
    /**
     * Set once by create; getInstance asserts that it is non-null, and create asserts that it is
     * still null.
     */
    private static FileCryptoManager instance = null ;
    /**
     * Maps a header id plus path to the temp file holding its working copy; several sessions may
     * point at one entry, and releaseTempFile removes it only when none of them is left.
     */
    private static HashMap<TagKey, File> tempFiles = new HashMap() ;
    /**
     * Open sessions by random UUID key; the same UUID string is returned to the client through the
     * handle and comes back as the NameKey of getPermissionMode and hasPermission.
     */
    private static HashMap<NameKey, OpenSession> sessions = new HashMap() ;
    /**
     * Source of the key and secret passed to native encrypt; starts as CredentialInfo.empty() in
     * the constructor and is replaced by setConfig.
     */
    private CredentialInfo config;
    /**
     * Settings module looked up by name in ModuleRegistry; deriveKey reads from it and
     * setKeyServerUrl writes to it under the same setting name.
     */
    private ConfigStore resources;
    /**
     * Cache bound to the locator's transport: it stores encrypted records through put, wraps
     * native encrypt output, yields key material to deriveKey through get, and takes its TTL from
     * setConfig.
     */
    private ResponseCache cryptor;
    /**
     * Receives the ENCRYPT_FAILED and DECRYPT_FAILED events built in the catch blocks.
     */
    private StatusListener reporter;
    /**
     * Built around this manager and registered with the runtime at the end of the constructor.
     */
    private Thread shutdownHook;

    static {
        // Loads the native library behind copy, decrypt, encrypt, getFileHeader and seek when the
        // class initializes; libraryFileName maps the same name to a file name, so the two calls
        // must stay in step.
        System.loadLibrary(decodeString(FileCryptoManager.stringTable[32], 524, FileCryptoManager.stringTable[157]));
    }

    /**
     * Private so that create is the only way in. The order matters: config gets an empty
     * CredentialInfo before anything can encrypt, leftover temp files are wiped before new ones
     * are made, and the shutdown hook is registered last, after every field has its value.
     */
    private FileCryptoManager(final ServiceLocator serviceLocator) {
        this.config = null;
        byte index = FileCryptoManager.stringTable[17];
        this.resources = ModuleRegistry.getModule(decodeString(index, index | 0x2D4, FileCryptoManager.stringTable[319]));
        this.cryptor = null;
        this.reporter = null;
        this.shutdownHook = new FileCryptoThread(FileCryptoManager.this);
        this.config = CredentialInfo.empty();
        // Runs before cryptor and reporter are set, which is fine because cleanTempFiles uses
        // neither.
        this.cleanTempFiles();
        // cryptor comes from the locator's transport and reporter from its status listener; both
        // are set before create returns the instance, so every proxy call sees them.
        this.cryptor = ResponseCache.getInstance(serviceLocator.getTransport());
        this.reporter = serviceLocator.getStatusListener();
        new ConfigBinder();
        // The hook is registered once per manager, and create allows only one manager.
        Runtime.getRuntime().addShutdownHook(this.shutdownHook);
    }

    @Override
    protected void finalize() throws Throwable {
        // Wipes temp files again when the manager is collected, before the superclass finalizer
        // runs.
        this.cleanTempFiles();
        super.finalize();
    }

    public static FileCryptoManager getInstance() {
        // Fails the assertion if create has not run yet.
        Assertions.assertNotNull(FileCryptoManager.instance);
        return FileCryptoManager.instance;
    }

    public static FileCryptoManager create(final ServiceLocator serviceLocator) {
        // A second create fails here instead of replacing the live instance and its registered
        // shutdown hook.
        Assertions.assertNull(FileCryptoManager.instance);
        FileCryptoManager.instance = new FileCryptoManager(serviceLocator);
        return FileCryptoManager.instance;
    }

    @Override
    public boolean canHandle(final File file) throws FileNotFoundException {
        // Opens the file read-only (268435456 is ParcelFileDescriptor.MODE_READ_ONLY) and judges
        // it by its native header; a missing file throws FileNotFoundException before any header
        // check.
        return this.isUsable(ParcelFileDescriptor.open(file, 268435456));
    }

    @Override
    public boolean isUsable(final ParcelFileDescriptor parcelFileDescriptor) {
        boolean b = false;
        // True exactly when the native getFileHeader returns a header for this descriptor; the
        // header bytes themselves are not kept.
        if (this.getFileHeader(parcelFileDescriptor.getFd()) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Synchronized, so it cannot interleave with an open, close or release that is changing
     * tempFiles or sessions.
     */
    public synchronized void cleanTempFiles() {
        File parentFile;
        try {
            // Creates a probe temp file with the same prefix and suffix that encryptToTempFile and
            // decryptToTempFile use, only to learn the temp directory; if that fails, the method
            // returns without deleting anything.
            parentFile = File.createTempFile(decodeString(FileCryptoManager.decodeSeed, FileCryptoManager.stringTable[553] + 1, -FileCryptoManager.stringTable[122]), decodeString(FileCryptoManager.decodeSeed, 708, 68)).getParentFile();
        } catch (IOException ex) {
            return;
        }
        if (parentFile == null) {
            return;
        }
        // Secure-deletes every file in that directory, the probe itself included, not only the
        // files this class made.
        for (final File file2 : parentFile.listFiles()) {
            secureDelete(file2);
        }
        // Then goes over the tracked files, most of which the first loop has already removed;
        // secureDelete on a missing file only creates and deletes an empty one. The map entries
        // themselves are kept.
        for (final File file3 : FileCryptoManager.tempFiles.values()) {
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[166], 801, FileCryptoManager.decodeSeed | 0x50)).append(file3.getAbsolutePath()).toString());
            secureDelete(file3);
        }
    }

    // Renames the file to a random name, overwrites its content with zeros, truncates and deletes it.
    private void secureDelete(File file) {
        // Makes the file writable so that the overwrite and truncate steps below can open it.
        if (!file.canWrite()) {
            file.setWritable(true);
        }
        final File parent = file.getParentFile();
        if (parent != null && parent.canWrite()) {
            // A random UUID name replaces the original name in the directory before the content is
            // wiped; if the rename fails, the wipe goes on under the old name.
            final File renamed = new File(parent, UUID.randomUUID().toString());
            if (file.renameTo(renamed)) {
                file = renamed;
            }
        }
        // The existence check skips the overwrite for files that are already gone; any exception
        // in the overwrite is swallowed so truncate and delete still run.
        if (file.canWrite() && file.exists()) {
            try {
                final long length = file.length();
                final RandomAccessFile randomAccessFile = new RandomAccessFile(file, decodeString(FileCryptoManager.stringTable[30], 413, FileCryptoManager.stringTable[591]));
                randomAccessFile.seek(0L);
                randomAccessFile.getFilePointer();
                // Whole 8096-byte blocks are written until the old length is covered, so the file
                // can grow: a 10000-byte file gets two blocks, 16192 bytes of zeros, and an empty
                // file gets none.
                final byte[] array = new byte[8096];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = 0;
                }
                for (int j = 0; j < length; j += array.length) {
                    randomAccessFile.write(array);
                }
                randomAccessFile.close();
            }
            catch (Exception ex) {
            }
        }
        // Opening a FileOutputStream also truncates the file, and creates it if it is missing;
        // failures here are swallowed as well so the delete is still reached.
        try {
            final FileOutputStream stream = new FileOutputStream(file);
            stream.getChannel().truncate(0L);
            stream.close();
        }
        catch (Exception ex) {
        }
        file.delete();
    }

    // Deletes the temp file of the given key once no open session refers to it any more.
    private void releaseTempFile(final TagKey tagKey) {
        // Callers remove the closing session from sessions first, so only other sessions with the
        // same token keep the file alive.
        boolean b = false;
        for (final OpenSession session : FileCryptoManager.sessions.values()) {
            if (session.getToken().equals(tagKey)) {
                b = true;
                break;
            }
        }
        if (!b) {
            // The key must still be in tempFiles here, because secureDelete dereferences the file
            // it is given.
            secureDelete(FileCryptoManager.tempFiles.get(tagKey));
            FileCryptoManager.tempFiles.remove(tagKey);
        }
    }

    private boolean isValidMode(final int n) {
        // True when either low bit is set: 0 gives false, while 1, 2 and 3 give true; flush tests
        // the same two bits to decide whether a session writes back.
        return (n & 0x2) == 0x2 || (n & 0x1) == 0x1;
    }

    /**
     * Builds the key source from the stored setting, a fixed separator string and the device id,
     * then asks cryptor for the key that matches this file's header. The setting is read before
     * the header check, so a missing setting fails first.
     */
    private String deriveKey(final ParcelFileDescriptor descriptor) throws FetchException, NestedException, ResponseException {
        final String prefix = resources.getOrFail(decodeString(FileCryptoManager.stringTable[32], 544, FileCryptoManager.stringTable[55]));
        // A null device id is appended by StringBuilder as the text null, not skipped.
        final String keySource = new StringBuilder(String.valueOf(prefix)).append(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.decodeSeed | 0x280, FileCryptoManager.stringTable[140])).append(DeviceIds.getIdOrNull()).toString();
        final byte[] header = getFileHeader(descriptor.getFd());
        if (header == null) {
            throw new NestedException(decodeString(FileCryptoManager.stringTable[173], FileCryptoManager.decodeSeed | 0x2B0, FileCryptoManager.stringTable[59]));
        }
        // The key is the value of the item that cryptor returns for this source and header.
        return cryptor.get(keySource, header).getValue();
    }

    @Override
    public ParcelFileDescriptor openProxy(final ClientOwner owner, final String path, final ParcelFileDescriptor descriptor, final int openFlags, final int accessFlags, final int extraFlags, final ParcelableString handle) throws ProxyException {
        try {
            return this.encryptToTempFile(owner, path, descriptor, openFlags, accessFlags, extraFlags, handle);
        }
        catch (IOException ex) {
            final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
            // The same four field names appear in every failure event in this class; only the
            // first field's string and the int code differ between cases.
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[113], FileCryptoManager.decodeSeed | 0x94, -FileCryptoManager.stringTable[53]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (CredentialInfo.MissingValueException ex) {
            // MissingValueException and EncryptionException each get their own fixed string, while
            // the code stays 1000 for all three cases.
            final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(-FileCryptoManager.stringTable[384], 425, FileCryptoManager.stringTable[685]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (EncryptionException ex) {
            final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
            final String key = decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]);
            final byte index = FileCryptoManager.stringTable[553];
            event.putString(key, decodeString(index, index | 0x87, -FileCryptoManager.stringTable[111]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
    }

    /**
     * Synchronized with the other session methods because it writes both static maps. It copies
     * the client data into a new temp file, encrypts a record of it into cryptor, then keys the
     * temp file by header id and path and opens a session on it.
     */
    private synchronized ParcelFileDescriptor encryptToTempFile(final ClientOwner owner, final String path, final ParcelFileDescriptor descriptor, final int openFlags, final int accessFlags, final int extraFlags, final ParcelableString handle) throws CredentialInfo.MissingValueException, EncryptionException, IOException {
        // Both flag sets must allow writing, as isValidMode tests; these checks run only with
        // assertions on.
        if (!assertionsDisabled && !this.isValidMode(openFlags)) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && !this.isValidMode(accessFlags)) {
            throw new AssertionError();
        }
        // Same prefix and suffix as the probe in cleanTempFiles, so the file lives in the
        // directory that cleanTempFiles wipes.
        final File file = File.createTempFile(decodeString(FileCryptoManager.decodeSeed, FileCryptoManager.stringTable[553] + 1, -FileCryptoManager.stringTable[122]), decodeString(FileCryptoManager.decodeSeed, 708, 68));
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[553], -FileCryptoManager.stringTable[554], FileCryptoManager.stringTable[3])).append(file.getAbsolutePath()).toString());
        // deleteOnExit removes the file at JVM exit if secureDelete never runs, though without
        // wiping its content.
        file.deleteOnExit();
        // 805306368 is ParcelFileDescriptor.MODE_READ_WRITE, which this descriptor needs because
        // both the native copy and computeDigest use it.
        final ParcelFileDescriptor open = ParcelFileDescriptor.open(file, 805306368);
        // The native copy reports failure as false; the temp file is then deleted, and an empty
        // IOException reaches openProxy, which reports it.
        if (!this.copy(descriptor.getFd(), open.getFd())) {
            file.delete();
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), decodeString(FileCryptoManager.stringTable[45], FileCryptoManager.decodeSeed | 0x300, FileCryptoManager.stringTable[3]));
            throw new IOException();
        }
        String digest;
        try {
            digest = this.computeDigest(open);
        }
        catch (NoSuchAlgorithmException | IOException ex) {
            // If no digest can be computed, the same fixed string that encryptRecord passes to
            // encrypt takes its place, so the record is still built.
            digest = decodeString(FileCryptoManager.stringTable[0], 60, FileCryptoManager.stringTable[13]);
        }
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[45], 494, FileCryptoManager.stringTable[3])).append(digest).toString());
        // The record is built from the original and temp descriptors, the bare file name without
        // its directories, and the digest.
        final ResponseCache.Item record = this.buildRecord(descriptor.getFd(), open.getFd(), new File(path).getName(), digest);
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[232] - 1, 289, FileCryptoManager.stringTable[3])).append(digest).toString());
        cryptor.put(record);
        final NameKey nameKey = new NameKey(UUID.randomUUID().toString());
        // The header is read from the original descriptor; a null header ends the call with
        // IOException.
        final byte[] header = this.getFileHeader(descriptor.getFd());
        if (header == null) {
            throw new IOException();
        }
        // The file id stored in the header identifies the temp file together with the path.
        final String substring = new String(header).substring(25, 41);
        // decryptToTempFile computes the same key and reuses the file it maps to. The header must
        // decode to at least 41 characters, since the id is the 16 characters at indexes 25 to 40;
        // a shorter header makes substring throw.
        final TagKey tagKey = new TagKey(new StringBuilder(String.valueOf(substring)).append(path).toString());
        if (!assertionsDisabled && file == null) {
            throw new AssertionError();
        }
        // Registered before the session, so that releaseTempFile can find the file when this
        // session closes.
        FileCryptoManager.tempFiles.put(tagKey, file);
        final OpenSession session = new OpenSession(descriptor, open, path, tagKey, openFlags, accessFlags, extraFlags, owner, substring);
        FileCryptoManager.sessions.put(nameKey, session);
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[7], FileCryptoManager.decodeSeed | 0xB4, FileCryptoManager.stringTable[3])).append(nameKey).toString());
        // The client gets the session key through the handle and must pass it back to
        // getPermissionMode or hasPermission.
        handle.setText(nameKey.getValue());
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(-FileCryptoManager.stringTable[53], 596, FileCryptoManager.stringTable[3])).append(Integer.valueOf(open.getFd()).toString()).toString());
        // The caller gets a duplicate while the session keeps the original, so closeFds closing
        // its copy leaves the caller's descriptor working.
        return open.dup();
    }

    @Override
    public ParcelFileDescriptor transferProxy(final ClientOwner owner, final String path, final ParcelFileDescriptor descriptor, final int openFlags, final int accessFlags, final int extraFlags, final ParcelableString handle) throws ProxyException {
        try {
            return this.decryptToTempFile(owner, path, descriptor, openFlags, accessFlags, extraFlags, handle);
        }
        catch (IOException ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[113], FileCryptoManager.decodeSeed | 0x94, -FileCryptoManager.stringTable[53]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (FetchException ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[31], 274, FileCryptoManager.stringTable[232]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1001);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (ResponseException ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[553], FileCryptoManager.decodeSeed | 0x148, FileCryptoManager.stringTable[232]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1002);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (NestedException ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[280], FileCryptoManager.decodeSeed | 0x2C4, FileCryptoManager.stringTable[180]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (NestableException ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(FileCryptoManager.stringTable[457], 670, FileCryptoManager.stringTable[448] - 1));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
        catch (AgentException11 ex) {
            final RequestParams2 event = ServiceLocator2.DECRYPT_FAILED.newEvent();
            final String key = decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]);
            final byte index = FileCryptoManager.stringTable[553];
            event.putString(key, decodeString(index, index | 0x87, -FileCryptoManager.stringTable[111]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), owner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            throw new ProxyException(ex);
        }
    }

    /**
     * Synchronized like encryptToTempFile. It decrypts into a temp file only when the header id
     * and path are not yet in tempFiles; otherwise it reopens the mapped file, so sessions on the
     * same file share one copy.
     */
    private synchronized ParcelFileDescriptor decryptToTempFile(final ClientOwner owner, final String path, final ParcelFileDescriptor descriptor, final int openFlags, final int accessFlags, final int extraFlags, final ParcelableString handle) throws FetchException, NestedException, ResponseException, AgentException11, IOException {
        int index;
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(index = FileCryptoManager.decodeSeed | 0x14, index | 0x1C0, FileCryptoManager.stringTable[3])).append(owner).append(decodeString(FileCryptoManager.stringTable[18], 637, FileCryptoManager.stringTable[130])).append(path).append(decodeString(FileCryptoManager.stringTable[32], 402, FileCryptoManager.stringTable[130])).append(Integer.valueOf(descriptor.getFd()).toString()).toString());
        // A descriptor without a native header cannot be decrypted; the IOException becomes a
        // DECRYPT_FAILED event with code 1000.
        final byte[] header = this.getFileHeader(descriptor.getFd());
        if (header == null) {
            throw new IOException();
        }
        final String substring = new String(header).substring(25, 41);
        final TagKey tagKey = new TagKey(new StringBuilder(String.valueOf(substring)).append(path).toString());
        ParcelFileDescriptor target;
        // A hit may come from an earlier decryption or from encryptToTempFile, which builds the
        // key the same way.
        if (!FileCryptoManager.tempFiles.containsKey(tagKey)) {
            // The key is fetched before the temp file exists, so a key failure leaves nothing on
            // disk or in tempFiles.
            final String key = this.deriveKey(descriptor);
            final File file = File.createTempFile(decodeString(FileCryptoManager.decodeSeed, FileCryptoManager.stringTable[553] + 1, -FileCryptoManager.stringTable[122]), decodeString(FileCryptoManager.decodeSeed, 708, 68));
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[17], FileCryptoManager.decodeSeed | 0x214, FileCryptoManager.stringTable[151])).append(file.getAbsolutePath()).toString());
            file.deleteOnExit();
            if (!assertionsDisabled && file == null) {
                throw new AssertionError();
            }
            // Registered before decrypting, so that on a bad result both the map entry and the
            // file can be removed together.
            FileCryptoManager.tempFiles.put(tagKey, file);
            target = ParcelFileDescriptor.open(file, 805306368);
            // The native decrypt takes the client descriptor, the temp descriptor and the key, and
            // returns 1 on success; any other value is a failure code that goes into the exception
            // message.
            final int decrypt = this.decrypt(descriptor.getFd(), target.getFd(), key);
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[15], FileCryptoManager.decodeSeed | 0x160, FileCryptoManager.stringTable[448] - 1)).append(Integer.toString(decrypt)).toString());
            // On failure the file is unregistered and wiped, so the next transferProxy for this
            // file decrypts again instead of reusing it.
            if (decrypt != 1) {
                FileCryptoManager.tempFiles.remove(tagKey);
                secureDelete(file);
                throw new AgentException11(new StringBuilder(decodeString(FileCryptoManager.stringTable[280], 380, FileCryptoManager.stringTable[180])).append(Integer.toString(decrypt)).toString());
            }
        }
        else {
            // Each reuse opens a new read-write descriptor on the shared file, so every session
            // owns its own descriptor while tempFiles holds one file.
            target = ParcelFileDescriptor.open(FileCryptoManager.tempFiles.get(tagKey), 805306368);
        }
        final NameKey nameKey = new NameKey(UUID.randomUUID().toString());
        // The session keeps the client descriptor as input and the temp descriptor as output, the
        // roles that flush relies on when it re-encrypts.
        final OpenSession session = new OpenSession(descriptor, target, path, tagKey, openFlags, accessFlags, extraFlags, owner, substring);
        FileCryptoManager.sessions.put(nameKey, session);
        int index2;
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(index2 = FileCryptoManager.stringTable[553] + 1, index2 | 0xE0, -FileCryptoManager.stringTable[648])).append(nameKey).toString());
        handle.setText(nameKey.getValue());
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(26, FileCryptoManager.stringTable[26], FileCryptoManager.stringTable[151])).append(Integer.valueOf(target.getFd()).toString()).toString());
        // Returned as a duplicate, for the same reason as in encryptToTempFile.
        return target.dup();
    }

    @Override
    public synchronized int getPermissionMode(final ClientOwner clientOwner, final NameKey nameKey) {
        LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[457], FileCryptoManager.decodeSeed | 0x284, FileCryptoManager.stringTable[180])).append(nameKey.getValue()).append(decodeString(FileCryptoManager.stringTable[113], 372, FileCryptoManager.stringTable[130])).append(Boolean.valueOf(FileCryptoManager.sessions.containsKey(nameKey)).toString()).toString());
        if (!FileCryptoManager.sessions.containsKey(nameKey)) {
            return -1;
        }
        final OpenSession openSession = FileCryptoManager.sessions.get(nameKey);
        try {
            // flush runs before closeFds because it reads and writes through both descriptors.
            openSession.flush();
            openSession.closeFds();
        }
        catch (CredentialInfo.MissingValueException ex) {
            final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
            event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(-FileCryptoManager.stringTable[384], 425, FileCryptoManager.stringTable[685]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), clientOwner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), openSession.path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            LogDispatcher.logException(ex);
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[35], FileCryptoManager.decodeSeed | 0x60, FileCryptoManager.stringTable[448])).append(ex.toString()).toString());
        }
        catch (EncryptionException ex) {
            final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
            final String key = decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]);
            final byte index = FileCryptoManager.stringTable[553];
            event.putString(key, decodeString(index, index | 0x87, -FileCryptoManager.stringTable[111]));
            event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), clientOwner.getId());
            event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), openSession.path);
            event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
            reporter.report(event);
            LogDispatcher.logException(ex);
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[35], FileCryptoManager.decodeSeed | 0x60, FileCryptoManager.stringTable[448])).append(ex.toString()).toString());
        }
        // The token is read before the session is removed, and the removal comes before
        // releaseTempFile, so this session no longer counts as a user of the file.
        final TagKey token = openSession.getToken();
        FileCryptoManager.sessions.remove(nameKey);
        this.releaseTempFile(token);
        return 0;
    }

    @Override
    public synchronized void reset() {
        // Collects the keys first, because removing entries while iterating the map's entry set
        // would throw ConcurrentModificationException. Unlike getPermissionMode, it neither
        // flushes nor closes the sessions.
        final List<NameKey> list = new ArrayList<>();
        for (final Map.Entry<NameKey, OpenSession> entry : FileCryptoManager.sessions.entrySet()) {
            list.add(entry.getKey());
        }
        for (final NameKey nameKey : list) {
            // Each removal comes before releaseTempFile, so a shared temp file is deleted only
            // when the last of its sessions is removed in this pass.
            final TagKey token = FileCryptoManager.sessions.remove(nameKey).getToken();
            this.releaseTempFile(token);
        }
    }

    @Override
    public synchronized void release(final ClientOwner clientOwner) {
        // Same two-pass removal as reset, limited to sessions whose owner equals the given one.
        final List<NameKey> list = new ArrayList<>();
        for (final Map.Entry<NameKey, OpenSession> entry : FileCryptoManager.sessions.entrySet()) {
            if (entry.getValue().owner.equals(clientOwner)) {
                LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), decodeString(-FileCryptoManager.stringTable[11], 113, FileCryptoManager.stringTable[319]));
                list.add(entry.getKey());
            }
        }
        for (final NameKey nameKey : list) {
            final TagKey token = FileCryptoManager.sessions.remove(nameKey).getToken();
            this.releaseTempFile(token);
        }
    }

    @Override
    public synchronized boolean hasPermission(final ClientOwner clientOwner, final NameKey nameKey) {
        boolean b = false;
        if (FileCryptoManager.sessions.containsKey(nameKey)) {
            LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[31], FileCryptoManager.decodeSeed | 0x330, FileCryptoManager.decodeSeed | 0x50)).append(nameKey).toString());
            final OpenSession openSession = FileCryptoManager.sessions.get(nameKey);
            try {
                openSession.flush();
                b = true;
            }
            catch (CredentialInfo.MissingValueException ex) {
                final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
                event.putString(decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]), decodeString(-FileCryptoManager.stringTable[384], 425, FileCryptoManager.stringTable[685]));
                event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), clientOwner.getId());
                event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), openSession.path);
                event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
                reporter.report(event);
                LogDispatcher.logException(ex);
                LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[35], FileCryptoManager.decodeSeed | 0x60, FileCryptoManager.stringTable[448])).append(ex.toString()).toString());
            }
            catch (EncryptionException ex) {
                final RequestParams2 event = ServiceLocator2.ENCRYPT_FAILED.newEvent();
                final String key = decodeString(FileCryptoManager.stringTable[30], 668, FileCryptoManager.stringTable[685]);
                final byte index = FileCryptoManager.stringTable[553];
                event.putString(key, decodeString(index, index | 0x87, -FileCryptoManager.stringTable[111]));
                event.putString(decodeString(FileCryptoManager.stringTable[48], 764, -FileCryptoManager.stringTable[122]), clientOwner.getId());
                event.putString(decodeString(FileCryptoManager.stringTable[146], FileCryptoManager.stringTable[279], FileCryptoManager.stringTable[319]), openSession.path);
                event.putInt(decodeString(FileCryptoManager.stringTable[146], 32, FileCryptoManager.stringTable[448]), 1000);
                reporter.report(event);
                LogDispatcher.logException(ex);
                LogDispatcher.debug(decodeString(FileCryptoManager.stringTable[15], 454, FileCryptoManager.stringTable[470] - 1), new StringBuilder(decodeString(FileCryptoManager.stringTable[35], FileCryptoManager.decodeSeed | 0x60, FileCryptoManager.stringTable[448])).append(ex.toString()).toString());
            }
            return b;
        }
        return false;
    }

    /**
     * Hashes the whole file behind the descriptor and returns the digest as hex. The read goes
     * through a dup of the descriptor, which shares its file offset, so the native seek to 0 first
     * makes the hash cover the file from its start, and the seek afterwards leaves the offset at 0
     * for the native calls that follow.
     */
    private String computeDigest(final ParcelFileDescriptor parcelFileDescriptor) throws IOException, NoSuchAlgorithmException {
        this.seek(parcelFileDescriptor.getFd(), 0);
        final FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.dup().getFileDescriptor());
        final MessageDigest instance = MessageDigest.getInstance(decodeString(FileCryptoManager.stringTable[146], 704, FileCryptoManager.decodeSeed | 0x30));
        final byte[] array = new byte[1024];
        int read;
        // Stops at end of file, where read returns -1; the 1024-byte buffer only bounds the size
        // of each update.
        while ((read = fileInputStream.read(array)) > 0) {
            instance.update(array, 0, read);
        }
        fileInputStream.close();
        this.seek(parcelFileDescriptor.getFd(), 0);
        // StreamCipher.toHexString turns the digest bytes into the text that goes into the
        // encrypted record.
        return StreamCipher.toHexString(instance.digest());
    }

    /**
     * Makes a fresh record id by removing every occurrence of a fixed string from a random UUID,
     * then hands the descriptors, id, file name and digest to encryptRecord. Each call therefore
     * yields a new id, even for the same file.
     */
    private ResponseCache.Item buildRecord(final int n, final int n2, final String s, final String s2) throws CredentialInfo.MissingValueException, EncryptionException {
        final byte b = FileCryptoManager.stringTable[130];
        return this.encryptRecord(n, n2, UUID.randomUUID().toString().replace(decodeString(b, b | 0x3C, FileCryptoManager.stringTable[173]), ""), s, s2);
    }

    /**
     * Calls native encrypt with the two descriptors, the config key, the record id, the file name,
     * a fixed string, the config secret and the digest, in that order. A null result becomes
     * EncryptionException; otherwise cryptor wraps the returned text into an item keyed by the
     * record id.
     */
    private ResponseCache.Item encryptRecord(final int n, final int n2, final String s, final String s2, final String s3) throws CredentialInfo.MissingValueException, EncryptionException {
        final String s4 = decodeString(FileCryptoManager.stringTable[0], 60, FileCryptoManager.stringTable[13]);
        final String secret = this.config.getSecret();
        final String encrypted = this.encrypt(n, n2, this.config.getKey(), s, s2, s4, secret, s3);
        if (encrypted == null) {
            throw new EncryptionException();
        }
        return new ResponseCache.Item(this.cryptor.wrap(encrypted), s);
    }

    /**
     * Replaces the credentials used by every later encrypt and sets the cache TTL in seconds from
     * the config's version value; config must be non-null because getVersion is called on it.
     */
    public void setConfig(final CredentialInfo config) {
        this.config = config;
        this.cryptor.setTtlSeconds(config.getVersion());
    }

    /** Points the key-server setting at url; the key-server stand-in calls it. */
    void setKeyServerUrl(final String url) {
        // The value persists under the same setting name that deriveKey reads through getOrFail,
        // so the next decryption builds its key source from this url.
        resources.putPersistent(decodeString(FileCryptoManager.stringTable[32], 544, FileCryptoManager.stringTable[55]), url);
    }

    /** The file name of the native library that the static block loads; the build names its stand-in so. */
    static String libraryFileName() {
        // System.mapLibraryName adds the platform's prefix and suffix, for example lib plus the
        // name plus .so on Android.
        return System.mapLibraryName(decodeString(FileCryptoManager.stringTable[32], 524, FileCryptoManager.stringTable[157]));
    }

    /**
     * Returns false when copying from the first descriptor to the second fails.
     */
    private native boolean copy(final int p0, final int p1);

    /**
     * Returns 1 on success; decryptToTempFile treats any other value as a failure code.
     */
    private native int decrypt(final int p0, final int p1, final String p2);

    /**
     * Returns null on failure, which encryptRecord turns into EncryptionException.
     */
    private native String encrypt(final int p0, final int p1, final String p2, final String p3, final String p4, final String p5, final String p6, final String p7);

    /**
     * Returns null when the descriptor has no readable header; callers take the id from characters
     * 25 to 40 of a non-null result.
     */
    private native byte[] getFileHeader(final int p0);

    /**
     * Used by computeDigest to move the shared offset back to 0; its result is ignored.
     */
    private native int seek(final int p0, final int p1);

    // Rebuilds a string from the delta-encoded bytes of the string table.
    private static String decodeString(int count, int offset, int start) {
        // The result has count + 1 bytes: the first is start + 32, and each later byte k adds
        // stringTable[offset + 4 + k] - 2 to the byte before it. The walk goes forward from offset
        // + 5, so offset + 4 + count must stay inside the table.
        int position = offset + 4;
        int value = start + 32;
        final byte[] array = FileCryptoManager.stringTable;
        int n4 = 0;
        // A count of -1 gives a zero-length array that fails on the first store, and anything
        // lower gives a negative array size.
        final int length = count + 1;
        final byte[] bytes = new byte[length];
        if (array == null) {
            value = position + length - 2;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so running sums outside the byte range wrap
            // around.
            bytes[n4] = (byte)value;
            if (++n4 == length) {
                // String(bytes, 0) maps each byte to the char with that low byte and a zero high
                // byte; intern makes repeated calls return the same String object.
                return new String(bytes, 0).intern();
            }
            position++;
            value = value + array[position] - 2;
        }
    }

    /**
     * Holds a configuration received from the bus and applies it to the outer manager only on
     * shutdown; onEnable and onDisable discard whatever is pending.
     */
    public class ConfigBinder extends BusSubscriber
    {
        private FileSettings binding;
        private CredentialInfo boundConfig;

        public ConfigBinder() {
            this.binding = null;
            this.boundConfig = null;
        }

        @Override
        public boolean acceptCommand(final FileSettings binding) {
            this.binding = binding;
            this.boundConfig = CredentialInfo.from(binding);
            return this.boundConfig != null;
        }

        @Override
        public void onDisable() {
            this.binding = null;
            this.boundConfig = null;
        }

        @Override
        public void onShutdown() {
            // Applies the config only if acceptCommand stored a binding since the last clear, then
            // clears both fields so one acceptance is applied at most once.
            if (this.binding != null) {
                FileCryptoManager.this.setConfig(this.boundConfig);
            }
            this.binding = null;
            this.boundConfig = null;
        }

        @Override
        public void onEnable() {
            this.binding = null;
            this.boundConfig = null;
        }
    }

    /**
     * Ties a client's original descriptor to the working descriptor on its temp file, along with
     * the flags, owner and temp-file key needed to write back and release it.
     */
    class OpenSession
    {
        /**
         * Source bytes for OpenSession.decodeString, read as deltas that are subtracted.
         */
        private static final byte[] decodeTable = {107, 66, 25, -12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -9, 11, -15, -7, 9, -4, 84, -65, -13, 10, 68,
                -83, 18, -21, 17, 56, 13, 0, 15, -14, -1, 52, -35, -15, -7, 9, -4, 5, 47, -51, 14, -13, -4, 17, -13, 13,
                4, -3, 68, -79, 1, 2, -13, 77, 12, -67, 2, -13, 0, -1, -5, 84, -83, -6, 11, 11, 67, -66, 1, -2, -8, 75,
                -6, 11, 11, 67, -68, -1, 2, -15, -7, 9, -4, 15, 1, 68, -70, -3, -3, 7, 69, -66, 1, -2, -8, 62, 13, 0, 2,
                -11, 9, 67, -70, -3, -3, 7, 69, -72, 7, -18, 11, 59, 13, 0, -9, 11, -15, -7, 9, -4, 11, -6, 1, 78, -68,
                -11, 1, 9, 69, -13, 13, 0};
        /**
         * Only used to derive the arguments of one log string in flush.
         */
        private static int seed = 80;
        private final Pair<Integer, Integer>[] modeFlags;
        /**
         * The client's original descriptor; flush passes it first to buildRecord and syncs it
         * last.
         */
        private ParcelFileDescriptor inputFd;
        /**
         * Descriptor on the temp file; flush syncs and hashes it before encrypting.
         */
        private ParcelFileDescriptor outputFd;
        private String path;
        /**
         * Key of the temp file in tempFiles; releaseTempFile compares sessions by it.
         */
        private TagKey token;
        /**
         * Only the low two bits are read, in flush, to decide whether to write back.
         */
        private int openFlags;
        private int accessFlags;
        private int extraFlags;
        /**
         * Compared with equals by release to find a client's sessions.
         */
        private ClientOwner owner;
        private String header;

        public OpenSession(final ParcelFileDescriptor inputFd, final ParcelFileDescriptor outputFd, final String path, final TagKey token, final int openFlags, final int accessFlags, final int extraFlags, final ClientOwner owner, final String header) {
            this.modeFlags = (Pair<Integer, Integer>[])new Pair[] { new Pair<>(0, 268435456), new Pair<>(1, 536870912), new Pair<>(2, 805306368), new Pair<>(1024, 33554432), new Pair<>(64, 134217728), new Pair<>(512, 67108864) };
            this.inputFd = inputFd;
            this.outputFd = outputFd;
            this.path = path;
            this.token = token;
            this.openFlags = openFlags;
            this.accessFlags = accessFlags;
            this.extraFlags = extraFlags;
            this.owner = owner;
            this.header = header;
        }

        /**
         * Each close has its own catch, so an error on the first descriptor still lets the second
         * one close.
         */
        public void closeFds() {
            try {
                this.inputFd.close();
            }
            catch (IOException ex) {}
            try {
                this.outputFd.close();
            }
            catch (IOException ex2) {}
        }

        // Re-encrypts the working copy into the original file when the session was opened for writing.
        public void flush() throws CredentialInfo.MissingValueException, EncryptionException {
            LogDispatcher.debug(decodeString(OpenSession.decodeTable[58] + 1, 31, 22), new StringBuilder(decodeString(101, OpenSession.decodeTable[4], OpenSession.decodeTable[59])).append(Long.valueOf(System.currentTimeMillis())).toString());
            // Both low bits clear means a read-only open: for openFlags 0 nothing is written back,
            // while 1, 2 or 3 take the else branch and re-encrypt.
            if ((this.openFlags & 0x3) == 0x0) {
                LogDispatcher.debug(decodeString(OpenSession.decodeTable[58] + 1, 31, 22), new StringBuilder(decodeString(OpenSession.decodeTable[104] - 1, OpenSession.decodeTable[83], OpenSession.decodeTable[87])).append(Integer.toHexString(this.openFlags)).toString());
            }
            else {
                try {
                    // The temp file's data is synced before it is hashed and encrypted; a failed
                    // sync is only logged, and the write-back goes on.
                    this.outputFd.getFileDescriptor().sync();
                }
                catch (SyncFailedException ex) {
                    LogDispatcher.logException(ex);
                }
                int first;
                int second;
                LogDispatcher.debug(decodeString(OpenSession.decodeTable[58] + 1, 31, 22), new StringBuilder(decodeString(first = OpenSession.seed | 0x2F, second = first & 0x10, second | 0x7)).append(Long.valueOf(System.currentTimeMillis())).toString());
                String digest;
                try {
                    // If hashing fails, a fixed string from this class's table takes the digest's
                    // place.
                    digest = FileCryptoManager.this.computeDigest(this.outputFd);
                }
                catch (NoSuchAlgorithmException | IOException ex) {
                    digest = decodeString(OpenSession.decodeTable[4], OpenSession.decodeTable[99], OpenSession.decodeTable[4]);
                }
                LogDispatcher.debug(decodeString(OpenSession.decodeTable[58] + 1, 31, 22), new StringBuilder(decodeString(39, OpenSession.decodeTable[73], -OpenSession.decodeTable[56])).append(Long.valueOf(System.currentTimeMillis())).toString());
                // Same record build as in encryptToTempFile, with a new record id, so each flush
                // stores a new item in cryptor.
                final ResponseCache.Item record = FileCryptoManager.this.buildRecord(this.inputFd.getFd(), this.outputFd.getFd(), new File(this.path).getName(), digest);
                LogDispatcher.debug(decodeString(OpenSession.decodeTable[58] + 1, 31, 22), new StringBuilder(decodeString(143, OpenSession.decodeTable[73], -OpenSession.decodeTable[56])).append(Long.valueOf(System.currentTimeMillis())).toString());
                FileCryptoManager.this.cryptor.put(record);
                try {
                    // Synced after the native encrypt, so that anything written through the
                    // original descriptor reaches storage.
                    this.inputFd.getFileDescriptor().sync();
                }
                catch (SyncFailedException ex) {
                    LogDispatcher.logException(ex);
                }
            }
        }

        public TagKey getToken() {
            return this.token;
        }

        // Rebuilds a string from the delta-encoded bytes of the session table.
        private static String decodeString(int offset, int start, int shrink) {
            // The result has 40 - shrink bytes: the first is 115 - start, and each later byte k
            // subtracts decodeTable[offset + 3 + k] from the byte before it. shrink must stay
            // below 40: a value of 40 gives an empty array that fails on the first store, and
            // anything higher gives a negative size.
            int i = 0;
            int value = 115 - start;
            int position = offset + 4;
            final byte[] table = OpenSession.decodeTable;
            final int length = 40 - shrink;
            final byte[] bytes = new byte[length];
            final int last = length - 1;
            if (table == null) {
                value = position + -value;
                position++;
            }
            while (true) {
                bytes[i] = (byte)value;
                // The loop ends once the byte at index length - 1 is stored, then builds and
                // interns the string the same way as the outer decodeString.
                if (i++ == last) {
                    return new String(bytes, 0).intern();
                }
                value += -table[position];
                position++;
            }
        }
    }
}
