package com.norritro.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norritro.agent.android.ui.V2UserSSOAuthActivity;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * The app passcode session over SsoCredentialStore. The policy is the setting that the passcode
 * screen reads, split as it splits it: field 0 the session length in minutes, 1 the failed
 * attempts allowed, 2 the minimum length, 3 the required kinds of character (1 digit, 2 lowercase,
 * 4 uppercase, 8 special, added), 4 the lockout in seconds. Empty or missing fields take the
 * defaults. After the allowed failures the store locks; the lock ends after the lockout time.
 */
public class AuthManager {
    private static final int DEFAULT_MAX_ATTEMPTS = 10;
    private static final int DEFAULT_LOCKOUT_SECONDS = 60;

    public static class DuplicateDeviceException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public static class FeatureBlockedException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /** Thrown when no passcode is stored, so one must be set first. */
    public static class AuthFailedException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public static class LockedException extends Exception {
        private static final long serialVersionUID = 1L;
        private final int retrySeconds;
        private final int code;

        public LockedException(int retrySeconds, int code) {
            this.retrySeconds = retrySeconds;
            this.code = code;
        }

        /** The seconds left until the lock ends. */
        public int getRetrySeconds() {
            return retrySeconds;
        }

        /** The failed attempts that locked the store. */
        public int getCode() {
            return code;
        }
    }

    private static AuthManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable unlock = new Runnable() {
        @Override
        public void run() {
            unlock();
        }
    };
    private AuthListener listener;
    private PasswordRules features;
    private long sessionMillis;
    private long lockoutMillis;
    private long activeUntil;
    private long lockedUntil;

    private AuthManager() {
        refresh();
    }

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    private static SsoCredentialStore store() {
        return SsoCredentialStore.getInstance(BlueboxAgentApplication.getContext());
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void removeListener(AuthListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Re-reads the policy from the setting. */
    public void refresh() {
        String policy = PrefsStore.getSetting(V2UserSSOAuthActivity.policySettingKey());
        String[] fields = policy == null ? new String[0] : policy.split(V2UserSSOAuthActivity.policySeparator(), -1);
        int kinds = field(fields, 3, 0);
        features = new PasswordRules(field(fields, 2, 0), (kinds & 1) != 0, (kinds & 2) != 0, (kinds & 4) != 0,
                (kinds & 8) != 0);
        sessionMillis = field(fields, 0, 0) * 60000L;
        lockoutMillis = field(fields, 4, DEFAULT_LOCKOUT_SECONDS) * 1000L;
        store().setMaxAttempts(field(fields, 1, DEFAULT_MAX_ATTEMPTS));
    }

    private static int field(String[] fields, int index, int fallback) {
        try {
            return Integer.parseInt(fields[index].trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public PasswordRules getFeatures() {
        return features;
    }

    /** Whether a passcode session is running; its end is reported once. */
    public boolean isActive() {
        if (activeUntil != 0 && SystemClock.elapsedRealtime() >= activeUntil) {
            activeUntil = 0;
            if (listener != null) {
                listener.onAuthExpired();
            }
        }
        return activeUntil != 0;
    }

    /** Whether a passcode is stored, under the current policy; throws while the store is locked. */
    public boolean validate() throws LockedException {
        refresh();
        try {
            return store().isValid();
        } catch (SsoCredentialStore.LockedException e) {
            throw locked(e);
        }
    }

    /** Stores a new passcode that follows the policy. */
    public void register(String passcode) throws DuplicateDeviceException, FeatureBlockedException {
        if (!features.allows(passcode)) {
            throw new FeatureBlockedException();
        }
        SsoCredentialStore store = store();
        store.clearCredentials(store.getWritableDatabase(), null);
        store.insertCredential(passcode, 0);
    }

    /** Checks the passcode; the right one starts a session, each wrong one counts a failure. */
    public boolean activate(String passcode) throws AuthFailedException, LockedException {
        SsoCredentialStore store = store();
        try {
            if (store.verifyAndRecord(passcode)) {
                grant();
                return true;
            }
        } catch (SsoCredentialStore.NotFoundException e) {
            throw new AuthFailedException();
        } catch (SsoCredentialStore.LockedException e) {
            throw locked(e);
        }
        if (store.isLocked()) {
            startLock();
        }
        return false;
    }

    private void grant() {
        activeUntil = SystemClock.elapsedRealtime() + sessionMillis;
        if (listener != null) {
            listener.onAuthGranted();
        }
    }

    private void startLock() {
        lockedUntil = SystemClock.elapsedRealtime() + lockoutMillis;
        handler.postDelayed(unlock, lockoutMillis);
        if (listener != null) {
            listener.onAuthLocked();
        }
    }

    private void unlock() {
        lockedUntil = 0;
        store().resetFailed();
        if (listener != null) {
            listener.onAuthUnlocked();
        }
    }

    private LockedException locked(SsoCredentialStore.LockedException e) {
        if (lockedUntil == 0) {
            startLock();
        }
        long left = lockedUntil - SystemClock.elapsedRealtime();
        return new LockedException((int) ((left + 999) / 1000), e.getAttempts());
    }
}
