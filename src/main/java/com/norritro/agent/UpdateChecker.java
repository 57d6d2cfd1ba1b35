/*
 * Waits for two events, init and an activity start, and then fetches an update at most once per
 * configured interval. init and wasRequested each set the flag the other one reads, so whichever
 * of the two comes second triggers the first check. Each later activity start calls
 * checkForUpdates again, which compares the clock with the last check time plus appInfo's interval
 * before sending an UpdateRequest. A private decode routine rebuilds the preference key and the
 * log texts from a byte table.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base update checking logic; {@link #checkForUpdates()} checks for updates at most once per configured interval.
 */
abstract class UpdateChecker implements UpdateCheckerContract {
    static final String LAST_UPDATE_CHECK_KEY = "last_update_check";
    static final long ZERO = 0L;
    private static final long ONE_SECOND_MS = 1000L;
    /**
     * Set by isForced, so it is true once init has run; read by wasRequested.
     */
    private final AtomicBoolean checkedFlag;
    /**
     * Set by wasRequested once an activity has started, or true from construction when didCheck is
     * passed; read by isForced.
     */
    private final AtomicBoolean forcedFlag;
    private Context appContext;
    private BetaKit settings;
    private Keys prefs;
    private EndpointConfig appInfo;
    private Installer installer;
    private Storage storage;
    private Clock2 clock;
    private HttpClient2 taskRunner;
    /**
     * Held in memory only and 0 until the first fetch, so the first check fetches once the clock
     * reads at least one interval.
     */
    private long lastCheckTime = 0L;

    public UpdateChecker(boolean didCheck) {
        this.checkedFlag = new AtomicBoolean();
        this.forcedFlag = new AtomicBoolean(didCheck);
    }

    public UpdateChecker() {
        this(false);
    }

    /**
     * Stores the collaborators that checkForUpdates dereferences, so no check can run before this
     * call.
     */
    @Override
    public void init(Context appContext, BetaKit settings, Keys prefs, EndpointConfig appInfo, Installer installer, Storage storage, Clock2 clock, HttpClient2 taskRunner) {
        this.appContext = appContext;
        this.settings = settings;
        this.prefs = prefs;
        this.appInfo = appInfo;
        this.installer = installer;
        this.storage = storage;
        this.clock = clock;
        this.taskRunner = taskRunner;

        // A checker created as forced checks right away.
        if (isForced()) {
            // Also reached when an activity started before init, because wasRequested then set
            // forcedFlag.
            checkForUpdates();
        }
    }

    /**
     * Handles the activity-start half of the handshake. If the activity starts before init, this
     * returns false and isForced later returns true. If init runs first, this returns true.
     */
    protected boolean wasRequested() {
        forcedFlag.set(true);
        return checkedFlag.get();
    }

    /**
     * Handles the init half of the handshake: marks init as done and reports whether an activity
     * start or the constructor already set forcedFlag.
     */
    boolean isForced() {
        checkedFlag.set(true);
        return forcedFlag.get();
    }

    @SuppressLint("CommitPrefEdits")
    protected void checkForUpdates() {


        // Remove any stale value stored under this key.
        synchronized (storage) {
            // Both the test and the removal run under the storage lock, so concurrent checks
            // cannot interleave them.
            if (storage.getPrefs().contains(decode(31, 111, ENCODED_BYTES[132]))) {
                storage.save(storage.edit().remove(decode(31, 111, ENCODED_BYTES[132])));
            }
        }

        long now = clock.now();
        // Converts seconds to milliseconds; for example, 3600 gives 3,600,000.
        long checkIntervalMillis = appInfo.checkIntervalSeconds * ONE_SECOND_MS;
        AgentInitializer.getLogger().verbose(decode(ENCODED_BYTES[108], 161, ENCODED_BYTES[57]), decode(ENCODED_BYTES[41], ENCODED_BYTES[41] | 0x20, ENCODED_BYTES[41]) + checkIntervalMillis);
        AgentInitializer.getLogger().verbose(decode(ENCODED_BYTES[108], 161, ENCODED_BYTES[57]), decode(ENCODED_BYTES[18], ENCODED_BYTES[45], ENCODED_BYTES[41]) + getLastCheckTime());

        // For example, a last check at 1,000 with an interval of 3,600,000 gives 3,601,000; any
        // clock reading at or above that fetches.
        long nextUpdateCheck = getLastCheckTime() + checkIntervalMillis;
        AgentInitializer.getLogger().verbose(decode(ENCODED_BYTES[108], 161, ENCODED_BYTES[57]), decode(ENCODED_BYTES[21], 31, ENCODED_BYTES[41]) + now + decode(29, ENCODED_BYTES[79] + 1, ENCODED_BYTES[45]) + nextUpdateCheck);
        if (now >= nextUpdateCheck) {
            try {
                fetchUpdate();
            } finally {
                // Runs even if fetchUpdate throws, so a failed attempt still waits a full interval
                // before the next try.
                setLastCheckTime(now);
            }
        } else {
            AgentInitializer.getLogger().verbose(decode(ENCODED_BYTES[108], 161, ENCODED_BYTES[57]), decode(ENCODED_BYTES[45], ENCODED_BYTES[45] | 0x9e, ENCODED_BYTES[41]));
        }


    }


    /**
     * Sends the collected device data, the stored session token value and the installer through a
     * new UpdateRequest, with a fresh UpdateResponseHandler for the reply.
     */
    private void fetchUpdate() {
        AgentInitializer.getLogger().verbose(decode(ENCODED_BYTES[108], 161, ENCODED_BYTES[57]), decode(ENCODED_BYTES[2], ENCODED_BYTES[2] | 0x46, -ENCODED_BYTES[7]));

        String deviceDataString = new DataCollector().collect(appContext);
        String userId = (String) prefs.getKeys().get(Keys.Key.SESSION_TOKEN);

        // Send request and handle response
        new UpdateRequest(settings, settings.getPlatformId(), appInfo.url, taskRunner, new UpdateResponseHandler()).send(deviceDataString, userId, installer);
    }

    void setLastCheckTime(long milliseconds) {
        this.lastCheckTime = milliseconds;
    }


    long getLastCheckTime() {
        return lastCheckTime;
    }

    private static final byte[] ENCODED_BYTES = {107, 66, 25, -12,
            -34, -14, 20, -36, 4, 3, -7, 76, -69, -8,
            -2, 83, -84, 6, 13, 4, -18, 16, -13, 84,
            -77, 10, -18, 5, 85, -66, -4, 4, 3, -7,
            76, -83, 12, -3, 9, 70, -86, 23, -17, 84,
            -77, 0, -4, 85, -79, 16, -17, 1, 15, 2,
            12, -17, 0, 22, -21, 6, 13, 4, -18, 16,
            7, -3, -4, 4, 3, -7, -20, -12, 13, -8,
            -2, 6, 5, -4, 8, 72, -84, 6, 13, 4,
            -18, 16, 70, -66, -4, 4, 3, -7, 13, -77,
            10, -18, 5, 85, -66, -4, 4, 3,
            -7, 76, -83, 12, -3, 9, 44, 27,
            -36, 4, 3, -7, 76, -69, -8, -2,
            83, -84, 6, 13, 4, -18, 16, -13,
            84, -67, 0, -6, 12, -23, 64, 27,
            -36, 4, 3, -7, 76, -69, -8, -2,
            83, -84, 6, 13, 4, -18, 16, -13,
            84, -66, -17, 4, 1, 14, -8, -5,
            85, -83, 12, -3, 9, 44, 27, -36,
            4, 3, -7, 76, -69, -8, -2, 83,
            -84, 6, 13, 4, -18, 16, -13, 84,
            -75, 12, -17, 0, 85, -66, -4, 4,
            3, -7, 76, -83, 12, -3, 9, 44, 27};
    private static int decodeSeed = 186;

    // Rebuilds a string from the encoded byte table.
    private static String decode(int lengthKey, int indexKey, int charKey) {
        int position = 0;
        int index = 165 - indexKey;
        int charValue = charKey + 44;
        int length = 48 - lengthKey;
        byte[] data = ENCODED_BYTES;
        byte[] out = new byte[length];
        if (data == null) {
            index++;
            charValue = charValue + -length + 1;
        }
        while (true) {
            int current = position;
            position++;
            out[current] = (byte) charValue;
            if (position == length) {
                // The zero high byte makes each char the byte's unsigned value, from 0 to 255.
                return new String(out, 0).intern();
            }
            byte step = data[index];
            index++;
            charValue = charValue + -step + 1;
        }
    }
}
