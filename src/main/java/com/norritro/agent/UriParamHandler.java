/*
 * Sends a hit by building a URI from the token argument, appending query parameters from a list of
 * maps under the path argument, and handing the result to the provider's AsyncLogger. A param
 * argument, when present, acts as a key that blocks repeat sends. tryStore reserves the key in
 * pendingKeys or finds it in shared preferences, release frees it when the path is malformed, and
 * after a send the key is saved under prefsName. In this class pendingKeys is only touched under
 * the UriParamHandler class lock, since the set is static and shared by all instances.
 */
package com.norritro.agent;

import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UriParamHandler extends BaseAgent {
    private static final String tokenName = ArgumentKey.TOKEN_ARG.toString();
    private static final String pathName = ArgumentKey.PATH_ARG.toString();
    private static final String paramName = ArgumentKey.PARAM_ARG.toString();
    private static final String pageName = FunctionName.PAGE_KEY.toString();
    static final String prefsName;
    /**
     * Keys reserved or already sent in this process, shared across all instances.
     */
    private static final Set<String> pendingKeys;

    /** Provides a AsyncLogger for building the hit URL */
    public interface Provider2 {
        AsyncLogger getFilter();
    }

    private final Context context;
    private final Provider2 provider;

    private static int seed = 181;
    private static final byte[] keyBytes = {7, 75, -22, 41, 49, -16, 7, 11, -2, -17, 17, 7, -41, 25, 15, -19, 7, -50, -26, 85,
            -3, -6, -76, 29, -29, 22, -7, 4, -13, 11, -11, -4, 19, -19, 1, 10, -7, 49, -16, 7, 11, -2, -17, 17, 7, -41,
            25, 15, -19, 7, -50, -26, 65, 3, 0, 5, 11, -11, 6, -1, -13, 11, -76, 80, -15, 17, -17, 12, 6, -83, 67, 12,
            -1, 6, -19, 8, 5, 5, -83, 78, 1, -1, -65, 64, -12, 15, -54, -26, 78, 1, 5, -84, 83, -14, 9, -10, 5, 5, -7,
            -71, 80, -15, 17, 2, -11, -8, 11, -76, 72, 1, 11, -58, -26, 13, -7, -14, 49, -16, 7, 11, -2, -17, 17, 7,
            -41, 25, 15, -19, 7, -50, -26, 65, 3, 0, 5, 11, -11, 6, -1, -13, 11, -76, 80, -15, 17, -17, 12, 6, -83, 78,
            1, 5, -84, 65, -65, 76, -3, 10, 1, -58, -26, 78, 1, 5, -84, 83, -14, 9, -10, 5, 5, -7, -71, 80, -15, 17, 2,
            -11, -8, 11, -76, 72, 1, 11, -58, -26, -2, 3, -16};

    static {
        // prefsName is built once, from two decoded parts placed around pageName, and names the
        // preferences file that records sent keys.
        prefsName = decode(108, keyBytes[113], keyBytes[108]+1) + pageName + decode(seed & 0x5e, (seed & 0x5e) + 1, keyBytes[83]);
        pendingKeys = new HashSet<String>();
    }

    /**
     * Builds a string of 77 - lengthBase bytes starting from 116 - base. Because the index is
     * incremented before each read, the deltas come from keyBytes starting at offset + 5. The
     * result is interned.
     */
    private static String decode(int offset, int base, int lengthBase) {
        int counter = 0;
        int index = offset + 4;
        byte[] table = keyBytes;
        int length = 77 - lengthBase;
        byte[] ret = new byte[length];
        int value = 116 - base;
        int last = length - 1;

        if (table == null)
        {
            value += index;
        }

        while(true)
        {
            ret[counter] = (byte)value;
            if(counter == last)
            {
                return new String(ret, 0).intern();
            }

            index++;
            counter++;
            value += table[index];
        }

    }

    public UriParamHandler(Context context) {
        this(context, new ContextProvider(context));
    }

    /**
     * Takes the provider directly. The public constructor passes a ContextProvider, which fetches
     * the logger anew on each getFilter call.
     */
    UriParamHandler(Context context, Provider2 provider) {
        super(pageName, tokenName);
        this.provider = provider;
        this.context = context;
    }

    /**
     * Returns true if the key was already seen. A key found only in preferences is copied into
     * pendingKeys, so later calls skip the preferences lookup. An unseen key is reserved in
     * pendingKeys so that only one caller sends it.
     */
    private synchronized boolean tryStore(String key) {
        // The class lock, not the instance lock, guards the static set across instances, so the
        // check and the add happen as one step.
        synchronized (UriParamHandler.class) {
            if (isPending(key)) {
                return true;
            }
            if (containsKey(key)) {
                pendingKeys.add(key);
                return true;
            }
            pendingKeys.add(key);
            return false;
        }
    }

    /**
     * Drops a reservation so that a later call with the same key can try again; a null key was
     * never reserved.
     */
    private void release(String key) {
        if (key != null) {
            synchronized (UriParamHandler.class) {
                pendingKeys.remove(key);
            }
        }
    }

    /**
     * Not locked itself; tryStore calls it while holding the class lock.
     */
    boolean isPending(String key) {
        return pendingKeys.contains(key);
    }

    boolean containsKey(String key) {
        // Mode 0 is Context.MODE_PRIVATE. Only the key's presence is checked; its stored value is
        // not read.
        return context.getSharedPreferences(prefsName, 0).contains(key);
    }

    /** {@inheritDoc} */
    @Override
    public void process(Map<String, ValueTypes.JsonValue> argumentsMap) {
        // Determine if we've already published a hit with this key
        String key;
        if (argumentsMap.get(paramName)!=null) {
             key = ValueUtils.asString(argumentsMap.get(paramName));
        } else {
            // With no param argument the key stays null, so the hit is sent on every call, with
            // nothing reserved or saved.
            key = null;
        }
        if ((null != key) && tryStore(key)) {
            return;
        }
        // Appended parameters follow any query already in the token URI. For example, a path of
        // [{"a":"1"},{"b":"2"}] appends a=1 then b=2, in list order.
        Uri.Builder urlBuilder = Uri.parse(ValueUtils.asString(argumentsMap.get(tokenName))).buildUpon();
        ValueTypes.JsonValue argPath = argumentsMap.get(pathName);
        if ((argPath != null)) {
            Object argumentPathRep = ValueUtils.asObject(argPath);
            // A path that is not a List, or any element that is not a Map, stops the send: the URL
            // built so far is logged at debug level and the key's reservation is released.
            if (!(argumentPathRep instanceof List)) {
                AppLogger2.debug(decode(111, 51, keyBytes[58]) + urlBuilder.build().toString());
                release(key);
                return;
            }
            Iterator iterator = ((List) argumentPathRep).iterator();
            Object element;
            while (iterator.hasNext()) {
                element = iterator.next();
                if (!(element instanceof Map)) {
                    int offset = seed & 0x68;
                    AppLogger2.debug(decode(offset, offset | 0x13, keyBytes[54]) + urlBuilder.build().toString());
                    release(key);
                    return;
                }

                Set entrySet = ((Map) element).entrySet();
                Map.Entry entry;
                for (Iterator iterator1 = entrySet.iterator(); iterator1.hasNext(); ) {
                    entry = (Map.Entry)iterator1.next();
                    urlBuilder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        String hitString = urlBuilder.build().toString();
        // The hit is passed to the provider's logger first, and is then written at verbose level
        // after a decoded prefix.
        provider.getFilter().log(hitString);
        int logOffset = keyBytes[59];
        int logBase = logOffset & 0x33;
        AppLogger2.verbose(decode(logOffset, logBase, logBase+4) + hitString);
        // The key is saved to preferences only after the filter has taken the hit. It is kept both
        // in memory and in preferences, so later calls and later processes skip it.
        if (key != null) {
            synchronized (UriParamHandler.class) {
                pendingKeys.add(key);
                // containsKey checks only whether the key is present, so the decoded value stored
                // here is not read back in this class.
                PrefsUtil.savePreference(context, prefsName, key, decode(seed, keyBytes[54], keyBytes[54]|0x49));
            }
        }
    }
}
