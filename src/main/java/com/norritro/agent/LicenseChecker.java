/*
 * Runs the signature check and the SecurityCheckRunner checks, both on request and from a one-shot
 * Timer that reschedules itself after each run, and passes every result to the registered
 * StatusListener2 list. A single instance is built by create and returned by getInstance, each
 * guarded by an assertion on INSTANCE. A policy event received through LicenseCallback sets valid
 * and notifyOnFailure. These flags decide whether listeners are told the state changed and whether
 * a detected problem locks the ConfigStore. verify is synchronized because both the timer thread
 * and callers run it.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the signature and security checks, periodically and on request,
 * and reports their results to the registered listeners.
 */
public class LicenseChecker implements NetworkState

{

    private LicenseCallback callback;

    private SecurityCheckRunner client;

    /**
     * The timer delay, in seconds; zero turns the periodic check off.
     */
    private long intervalSeconds;

    /**
     * Each notification goes to every listener in insertion order.
     */
    private ArrayList<StatusListener2> listeners;

    private Timer timer = new Timer();

    /**
     * Set from the policy's enforced flag; while false, setPaused returns false and listeners
     * always get onStateChanged(false).
     */
    private boolean valid;

    private ConfigStore store;

    private boolean allowed;

    private boolean notifyOnFailure;



    private final static byte[] ENCODED_BYTES = { 46, 62, -108, 76, -19, 11, -6, -22, 6, -14, -13, 13, 32, -8, -16, 13, -29, 5, -9, -18, -34, 36, -24, 8, -15, -6, -13, -9, 4, -35, 27, -20, -6, -8, 6, -20, 2, -18, -5, 7, -2, -1, -22, 6, -3, -28, 4, -11, -18, 12, -21, 2, -4, -12 };

    private static int offset = 28;
    private static LicenseChecker INSTANCE=null;

    /**
     * loadInterval must run before rescheduleTimer so that the first delay is known. The listener
     * list must exist before reset, which notifies it while it is still empty.
     */
    private LicenseChecker(ServiceLocator serviceLocator) {
        loadInterval();
        listeners=new ArrayList<>();
        this.store = serviceLocator.getConfigStore();
        this.client = createClient(serviceLocator);
        reset();
        this.callback = new LicenseCallback();
        rescheduleTimer();
    }

    private SecurityCheckRunner createClient(ServiceLocator serviceLocator) {
        return new SecurityCheckRunner(serviceLocator.getContext().getApplicationContext());
    }

    /**
     * Loads the check interval, in seconds, from the server configuration.
     */
    private void loadInterval() {

        // An absent value (a fresh install) means no timer. Long.parseLong throws
        // NumberFormatException if the configured value is not a number, which fails construction.
        String value = ModuleRegistry.getModule(decode(ENCODED_BYTES[41] + 1, ENCODED_BYTES[41] + 1, ENCODED_BYTES[39])
                .intern()).get(decode(-ENCODED_BYTES[50], offset + 5, -ENCODED_BYTES[29]).intern());
        intervalSeconds = value == null ? 0 : Long.parseLong(value);
    }

    private void reset() {
        valid=false;
        notifyOnFailure=false;
        notifyListeners(allowed, "", "");
    }

    /**
     * Copies the policy's two flags and re-sends the cached allowed value with an empty category
     * and record.
     */
    private void applyResponse(RootAndTamperPolicy request) {
        this.valid = request.isEnforced();
        this.notifyOnFailure = request.isLockRequired();
        notifyListeners(allowed, "", "");
    }

    /**
     * A cancelled Timer cannot schedule again, so a new Timer is made. The task runs once; for
     * example, an interval of 60 gives a 60000 ms delay.
     */
    protected void rescheduleTimer() {
         timer.cancel();
        if (intervalSeconds > 0) {
            timer = new Timer();
            timer.schedule(new PeriodicCheckTask(), intervalSeconds
                    * 1000L);
        }
    }





    /**
     * A suspicious archive is reported with its path as the note, which can lock the store; the
     * result is returned either way.
     */
    @Override
    public boolean accepts(String path) {
        boolean isSuspiciousZip = ZipFileScanner.isSuspiciousZip(path);
        if (isSuspiciousZip) {
            reportStatus(decode(-ENCODED_BYTES[31], ENCODED_BYTES[21] + 1, ENCODED_BYTES[41])
                    .intern(), path);
        }
        return isSuspiciousZip;
    }

    @Override
    public boolean isReady() {
        // Returns the cached result without running any check.
        return setEnabled(false);
    }

    @Override
    public boolean setEnabled(boolean any) {
        if (any) {
            allowed = verify(false);
        }
        return allowed;
    }

    @Override
    public boolean isRunning() {
        allowed = verify(true);
        if (allowed) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return setPaused(false);
    }

    @Override
    public boolean setPaused(boolean any) {
        if (!valid) {
            return false;
        }
        return setEnabled(any);
    }

    public static LicenseChecker create(ServiceLocator serviceLocator) {
        Assertions.assertNull(INSTANCE);
        INSTANCE=new LicenseChecker(serviceLocator);
        return INSTANCE;
    }

    public static LicenseChecker getInstance() {
        Assertions.assertNotNull(INSTANCE);
        return INSTANCE;
    }

    @Override
    public void detach(StatusListener2 listener) {
        listeners.add(listener);
    }

    @Override
    public void attach(StatusListener2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        verify(false);
    }

    private void reportStatus(String category, String note) {
        notifyListeners(true, category, note);
        flushPending();
    }

    private void flushPending() {
        if (notifyOnFailure) {
            store.setLocked(true);
        }
    }

    /**
     * True means a problem was reported. A failed signature check returns at once, so runChecks is
     * skipped in that case.
     */
    synchronized private boolean verify(boolean startNow) {
        if (!SignatureVerifier2.verifySignature(this.client.getContext())) {
            reportStatus(decode(-ENCODED_BYTES[50], 40, 42).intern(),
                    SignatureVerifier2.statusMessage);
            return true;
        }
        if (this.client.runChecks(startNow)) {
            reportStatus(this.client.getLastName(), this.client.getLastDetail());
            return true;
        }
        notifyListeners(false, "", "");
        return false;
    }

    private void notifyListeners(boolean showNotification, String category,
                                 String record) {
        for (StatusListener2 listener : listeners) {
            notifyListener(listener, showNotification, category, record);
        }
    }

    private void notifyListener(StatusListener2 listener, boolean showNotification,
                                String category, String record) {
        listener.onResult(showNotification, category, record);
        // Both conditions must hold, so without an enforced policy this is always false.
        listener.onStateChanged(showNotification && valid);
    }

    private static String decode(int key, int offset, int length) {
        int n2 = 29 - key;
        int n3 = offset + 72;
        int n4 = -1;
        int n5 = length + 4;
        byte[] encoded = ENCODED_BYTES;
        // The result length is 29 - key; the running value starts at offset + 72, and each step
        // adds the next table entry plus 7, reading from length + 5 onward.
        byte[] buf = new byte[n2];
        int n6 = n2 - 1;
        if (encoded == null)
            n3 = n5 + n6 + 7;
        do {
            buf[++n4] = (byte) n3;
            if (n4 == n6)
                return new String(buf, 0);
            n5++;
            n3 = n3 + encoded[n5] + 7;
        } while (true);
    }


    /**
     * Keeps the latest policy event. onShutdown applies it, or resets both flags when there is
     * none; onEnable and onDisable discard it.
     */
    class LicenseCallback extends BusSubscriber {
        private RootAndTamperPolicy pending = null;

        private LicenseCallback() {
        }

        @Override
        public boolean acceptEvent(RootAndTamperPolicy event) {
            pending = event;
            return true;
        }

        @Override
        public void onDisable() {
            pending=null;
        }

        @Override
        public void onShutdown() {
            if(pending!=null) {
                applyResponse(pending);
            } else {
                reset();
            }
            pending=null;
        }

        @Override
        public void onEnable() {
            pending=null;
        }
    }

    /**
     * Because the next run is scheduled only after verify returns, runs never overlap and the gap
     * is measured from the end of each check.
     */
    class PeriodicCheckTask extends TimerTask {

        private PeriodicCheckTask() {
        }

        @Override
        public void run() {
            verify(false);
            rescheduleTimer();
        }

    }
}
