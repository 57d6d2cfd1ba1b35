/*
 * A content provider that offers no table data and instead serves key material through call.
 * onCreate must run first: it initialises ProcessChecker, obtains a KeyProvider and ErrorReporter
 * and hands them to SecureCache. call checks the caller's identity, maps the method name to one of
 * three key kinds, and buildResponse loads that kind from SecureCache. The reply carries an
 * HTTP-style status (200, 400, 404, 500, 503) and is encrypted through an IpcHandle built from a
 * 16-byte nonce the caller supplies.
 */
package com.norritro.agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;

public abstract class AgentProvider extends ContentProvider implements RequestHandler, ServiceCallbacks
{
    private static String keyName;

    /**
     * Captured by onCreate for buildResponse; it stays null until onCreate has run.
     */
    private static ErrorReporter errorReporter;

    @Override
    public final boolean onCreate()
    {
        try
        {
            // Any exception from initialisation is answered with ProcessKiller.killProcess instead
            // of being rethrown.
            ProcessChecker.initialize(getContext());
        }
        catch (Exception e)
        {
            ProcessKiller.killProcess();
        }

        // A null provider, like a null reporter below, triggers killProcess the same way as a
        // failed initialisation.
        KeyProvider keyProvider = createKeyProvider();
        if (keyProvider == null)
        {
            ProcessKiller.killProcess();
        }

        ErrorReporter reporter = createErrorReporter();
        if (reporter == null)
        {
            ProcessKiller.killProcess();
        }

        // SecureCache.init also creates the random mask key; without it, storing a loaded key
        // throws MissingKeyException, which surfaces as a 503.
        SecureCache.init(keyProvider, reporter);
        errorReporter = reporter;
        return true;
    }

    private boolean isCallerAllowed(int uid, int pid)
    {
        // On KitKat and later, getCallingPackage names the caller directly; older releases instead
        // resolve the caller's process name from uid and pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (!ProcessChecker.isPackageAllowed(getCallingPackage()))
            {
                return false;
            }
        }
        else
        {
            if(!ProcessChecker.isCallerAllowed(uid, pid))
            {
                return false;
            }
        }

        return true;
    }

    public final void clearCache()
    {
        // Drops every cached entry, so the next load for each kind asks the KeyProvider again.
        SecureCache.clearCache();
    }

    private Bundle handleKeyRequest(int uid, int pid, Bundle extras)
    {
        return buildResponse(KeyProvider.KeyKind.KEY, decodeString(encodedTable[23], encodedTable[7], encodedTable[8]), uid, pid, extras);
    }

    private Bundle handleTokenRequest(int uid, int pid, Bundle extras)
    {
        return buildResponse(KeyProvider.KeyKind.TOKEN, decodeString(encodedTable[13], encodedTable[7], encodedTable.length), uid, pid, extras);
    }

    private Bundle handleSignRequest(int uid, int pid, Bundle extras)
    {
        return buildResponse(KeyProvider.KeyKind.SIGNATURE, decodeString(encodedTable[29], encodedTable[31], 38), uid, pid, extras);
    }

    private Bundle buildResponse(KeyProvider.KeyKind keyKind, String keyName, int uid, int pid, Bundle extras)
    {
        Bundle response = new Bundle();
        // Key of the nonce entry in the request extras; the getByteArray call below rebuilds it
        // from the same arguments, giving an equal string.
        String k = decodeString(encodedTable[12] + 1, encodedTable[13], 30);

        if (extras != null && extras.containsKey(k))
        {
            byte[] nonce = extras.getByteArray(decodeString(encodedTable[12] + 1, encodedTable[13], 30));
            // The nonce must be exactly 16 bytes; a null value, which Bundle.getByteArray also
            // returns when the entry has another type, gets an unencrypted 400.
            if (nonce == null || nonce.length != 16)
            {
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 400);
                return response;
            }

            IpcHandle ipcHandler;
            try
            {
                // If the handle cannot be built, the error is reported and the caller gets a 500
                // in an unencrypted bundle.
                ipcHandler = new IpcHandle(nonce, uid, pid);
            }
            catch (Throwable t)
            {
                errorReporter.report(t);
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 500);
                return response;
            }

            // From here on every outcome, a 200 with key bytes or an error code, is passed through
            // ipcHandler.encrypt before returning.
            try
            {
                byte[] keyBytes = SecureCache.load(keyKind);
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 200);
                response.putByteArray(keyName, keyBytes);
            }
            catch (MissingKeyException mke)
            {
                // 503 means no key material: either SecureCache has no mask key yet or the
                // KeyProvider returned null.
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 503);
            }
            catch (ProviderFailureException pfe)
            {
                // SecureCache already reported this provider failure, so no second report is made
                // here.
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 500);
            }
            catch (Throwable t)
            {
                // Any other error was not reported inside SecureCache, so it is reported here.
                response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 500);
                errorReporter.report(t);
            }

            return ipcHandler.encrypt(response);
        }
        else
        {
            // No extras or no nonce entry at all: plain 400 reply with no encryption.
            response.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 400);
        }

        return response;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras)
    {
        // Binder identity belongs to the current incoming transaction, so it is read once at entry
        // and passed down to the handlers.
        int uid = Binder.getCallingUid();
        int pid = Binder.getCallingPid();
        Bundle returnValue = new Bundle();
        if (isCallerAllowed(uid, pid) == false)
        {
            // Rejected callers get an empty bundle with no status code, and the request extras are
            // cleared first.
            return rejectCall(extras);
        }

        // Map the requested method name to one of the request handlers
        int request = -1;
        // The hash picks a case and the equals check confirms the exact name, so another name with
        // the same hash still ends as 404; a null method throws NullPointerException here.
        switch (method.hashCode())
        {
            case 105:
            {
                byte base = encodedTable[13];
                int length = base + 4;
                if (method.equals(decodeString(base, length, length | 0x10)))
                {
                    request = 0;
                }
                break;
            }

            case 107:
            {
                byte base = encodedTable[13];
                int length = base + 4;
                if (method.equals(decodeString(base, length, length | 0x12)))
                {
                    request = 1;
                }
                break;
            }

            case 118:
            {
                byte base = encodedTable[13];
                if (method.equals(decodeString(base, base + 4, 38)))
                {
                    request = 2;
                }
                break;
            }

            default:
                break;
        }

        // request stays -1 when no case matched, which gives the 404 reply.
        switch (request)
        {
            case 0:
                return handleKeyRequest(uid, pid, extras);

            case 1:
                return handleTokenRequest(uid, pid, extras);

            case 2:
                return handleSignRequest(uid, pid, extras);

            default:
                returnValue.putInt(decodeString(encodedTable[19], encodedTable[28], encodedTable[18]), 404);
                return returnValue;
        }
    }

    private Bundle rejectCall(Bundle extras)
    {
        if (extras != null)
        {
            extras.clear();
        }
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        // Table access is not offered: query, getType and insert return null, and delete and
        // update report 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        return 0;
    }
    private static int tableSeed = 160;

    /**
     * Byte table read by this class's decodeString; entries 27 and 29 also seed the static
     * initialiser.
     */
    private static final byte[] encodedTable = new byte[]
    {
        67, -71, -12, -105, -2, 2, -7, 6,
        17, 6, -3, -2, 24, 5, -15, 23,
        5, 2, 35, 8, 5, -35, 24, 22,
        5, -11, 17, 12, 4, -1, 5, 3,
        -7, 6
    };

    static
    {
        int v1 = encodedTable[27];
        int len = encodedTable[29];
        len += 1;
        keyName = decodeString(v1 + 1, len, len);
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int start, int length, int seed)
    {
        // Output length is 10 minus length, the first byte is 80 plus seed, and each next byte
        // adds the next table entry then subtracts 4.
        int linear = 10 - length;
        byte[] table = encodedTable;
        int index = start + 4;
        int startValue = 80 + seed;
        byte[] dst = new byte[linear];
        int count = linear - 1;
        int i = 0;
        int value = startValue;
        if (table == null)
        {
            value = index + count - 4;
        }
        while (true)
        {
            dst[i] = (byte) value;
            if (i == count)
            {
                break;
            }
            // index is pre-incremented, so reading begins at start + 5; for example length 7 gives
            // 3 bytes that read entries start + 5 and start + 6.
            start = table[++index];
            int part1 = value + start;
            i++;
            value = part1 - 4;
        }
        return new String(dst, 0).intern();
    }
}
