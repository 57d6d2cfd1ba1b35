package com.norritro.agent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the management app, another program: its AgentProvider, with a key source that
 * holds the keys its caller gives. The start and the tests register it under the authority of
 * ManagementClient's URI (authority()).
 */
public class ManagementAppProvider extends AgentProvider {
    private static final Map<KeyProvider.KeyKind, byte[]> keys = new EnumMap<>(KeyProvider.KeyKind.class);

    /** The authority that ManagementClient calls. */
    public static String authority() {
        return ManagementClient.providerUri().getAuthority();
    }

    /** Holds key as the key of that kind; null removes it. */
    public static synchronized void putKey(KeyProvider.KeyKind kind, byte[] key) {
        if (key == null) {
            keys.remove(kind);
        } else {
            keys.put(kind, key);
        }
    }

    @Override
    public KeyProvider createKeyProvider() {
        return new KeyProvider() {
            @Override
            public byte[] getKey(KeyKind kind) {
                synchronized (ManagementAppProvider.class) {
                    return keys.get(kind);
                }
            }
        };
    }

    @Override
    public ErrorReporter createErrorReporter() {
        return new ErrorReporter() {
            @Override
            public void report(Throwable error) {
                LogDispatcher.logException(error);
            }
        };
    }
}
