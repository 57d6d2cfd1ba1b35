/*
 * Caches key material per KeyKind in process memory, masked by XOR with a random 16-byte key
 * created in init. load checks the cache under the read lock. On a miss it asks the KeyProvider,
 * validates the bytes by kind, stores a masked copy under the write lock and returns the plain
 * bytes. Provider errors are reported through ErrorReporter and become ProviderFailureException,
 * while a null provider result or an absent mask key becomes MissingKeyException. init must run
 * before load for any entry to be stored.
 */
package com.norritro.agent;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class SecureCache
{
    private static KeyProvider keyProvider;
    private static ErrorReporter errorReporter;
    /**
     * Null until init runs; while it is null, any masking throws MissingKeyException.
     */
    private static byte[] xorKey;
    private static Map<KeyProvider.KeyKind, byte[]> cache;
    private static final ReadWriteLock rwLock;
    private static final Lock readLock;
    private static final Lock writeLock;
    private static final String cacheName = "SecureCacheNP";
    private static final int smallKeyLength;
    private static final int mediumKeyLength;
    private static final int largeKeyLength;
    private static int tableSeed = 218;
    private static final byte[] encodedTable = new byte[]
    {
        33, 6, -45, -25, 20, 0, 20, -1,
        -11, -32, 32, 4, 7, -1, -21, 4
    };

    static
    {
        cache = new HashMap<KeyProvider.KeyKind, byte[]>();
        xorKey = null;
        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
        smallKeyLength = 20;
        mediumKeyLength = 32;
        largeKeyLength = 32;
    }

    // Masks cached values with the per-process random key
    private static byte[] xorWithKey(byte[] value) throws MissingKeyException
    {
        if (xorKey == null)
        {
            throw new MissingKeyException();
        }

        // XOR is its own inverse, so this one method both masks on store and unmasks on load. For
        // example, key byte 0x0F with value 0x35 stores 0x3A, and 0x3A ^ 0x0F gives 0x35 back. The
        // key index wraps modulo 16, so value byte 16 reuses key byte 0.
        byte[] xor = Arrays.copyOf(value, value.length);
        for (int i = 0; i < value.length; i++)
        {
            xor[i] = (byte) (xorKey[(i % xorKey.length)] ^ value[i]);
        }
        return xor;
    }

    private static byte[] xorCopy(byte[] value) throws MissingKeyException
    {
        return xorWithKey(value);
    }

    public static void init(KeyProvider keyProBridge, ErrorReporter keyCallbackBridge)
    {
        // Every call draws a fresh 16-byte mask from SecureRandom and replaces the provider and
        // reporter.
        SecureRandom r = new SecureRandom();
        byte[] low = new byte[16];
        r.nextBytes(low);
        xorKey = low;
        keyProvider = keyProBridge;
        errorReporter = keyCallbackBridge;
    }

    static void clearCache()
    {
        writeLock.lock();
        try
        {
            cache.clear();
        }
        finally
        {
            writeLock.unlock();
        }
    }

    private static void store(KeyProvider.KeyKind keyKind, byte[] keyBytes) throws InvalidDataException, MissingKeyException
    {
        writeLock.lock();
        try
        {
            switch (keyKind)
            {
                case KEY:
                    // KEY must be exactly 20 bytes and TOKEN exactly 64, while SIGNATURE accepts
                    // any non-null length, even empty. A mismatch throws InvalidDataException
                    // before anything is cached.
                    if (keyBytes == null || keyBytes.length != smallKeyLength)
                    {
                        throw new InvalidDataException();
                    }
                    break;

                case TOKEN:
                    if (keyBytes == null || keyBytes.length != 64)
                    {
                        throw new InvalidDataException();
                    }
                    break;

                case SIGNATURE:
                    if (keyBytes == null)
                    {
                        throw new InvalidDataException();
                    }
                    break;
            }
            // Only the masked copy goes into the map; the plain bytes are not kept there.
            cache.put(keyKind, xorWithKey(keyBytes));
        }
        finally
        {
            writeLock.unlock();
        }
    }

    static byte[] load(KeyProvider.KeyKind keyKind) throws MissingKeyException, ProviderFailureException
    {
        byte[] entry;
        readLock.lock();
        try
        {
            // Only the read lock is held for the lookup, so two threads that miss on the same kind
            // may both query the provider, and the later store replaces the earlier entry.
            entry = cache.get(keyKind);
        }
        finally
        {
            readLock.unlock();
        }

        if (entry != null)
        {
            // Unmasking writes into a new array, so the caller gets its own copy and the cached
            // entry stays masked.
            return xorCopy(entry);
        }

        byte[] keyBytes;
        try
        {
            keyBytes = keyProvider.getKey(keyKind);
        }
        catch (KeyProviderException ke)
        {
            errorReporter.report(ke);
            throw new ProviderFailureException();
        }
        catch (Throwable t)
        {
            errorReporter.report(t);
            throw new ProviderFailureException();
        }

        if (keyBytes == null)
        {
            // A null result is not cached, so the next load for this kind asks the provider again.
            throw new MissingKeyException();
        }

        try
        {
            store(keyKind, keyBytes);
            // The provider's own array is returned, while the cache holds only the masked copy.
            return keyBytes;
        }
        catch (InvalidDataException ie)
        {
            errorReporter.report(ie);
            throw new ProviderFailureException();
        }
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int start, int def, int seed)
    {
        // Output length is def * 4 + 13, the first byte is 83 minus twice seed, and each next byte
        // adds the next entry minus 2, reading from start * 3 + 4; def 0 gives 13 bytes.
        int val = 83 - (2 * seed);
        byte[] data = encodedTable;
        int length = def * 4 + 13;
        int step = 0;
        int pos = start * 3 + 4;
        byte[] a = new byte[length];
        int limit = length - 1;
        if (data == null)
        {
            pos++;
            val = val + limit - 2;
        }

        while (true)
        {
            a[step] = (byte) val;
            if (step == limit)
            {
                return new String(a, 0);
            }
            int b = data[pos];
            step++;
            pos++;
            val = val + b - 2;
        }
    }
}
