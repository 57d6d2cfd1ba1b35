/*
 * Holds at most one delayed ad request and posts it to a Handler after a delay, with pause and
 * resume support. scheduleAfter stores the request and the delay, then posts the shared task
 * unless paused. The task, a WeakCallbackRunnable, clears the scheduled flag and passes
 * pendingRequest to the controller. While a request is scheduled, further schedule calls are only
 * logged. pause removes the posted task but keeps the request, so resume can post it again with
 * the full stored delay.
 */
package com.norritro.agent;

import android.os.Handler;

public final class Debouncer {

    private static final byte[] DATA = new byte[81];
    private static int salt = 49;
    static {
        DATA[0] = 81;
        DATA[1] = -51;
        DATA[2] = 110;
        DATA[3] = 21;
        DATA[4] = -19;
        DATA[5] = -8;
        DATA[6] = 0;
        DATA[7] = -2;
        DATA[8] = -20;
        DATA[9] = 6;
        DATA[10] = 0;
        DATA[11] = -8;
        DATA[12] = 4;
        DATA[13] = 68;
        DATA[14] = -68;
        DATA[15] = -6;
        DATA[16] = 65;
        DATA[17] = -85;
        DATA[18] = 10;
        DATA[19] = -4;
        DATA[20] = -15;
        DATA[21] = 10;
        DATA[22] = -17;
        DATA[23] = 8;
        DATA[24] = 69;
        DATA[25] = -80;
        DATA[26] = 1;
        DATA[27] = -6;
        DATA[28] = -3;
        DATA[29] = 0;
        DATA[30] = -13;
        DATA[31] = 11;
        DATA[32] = -1;
        DATA[33] = -15;
        DATA[34] = -2;
        DATA[35] = 7;
        DATA[36] = -18;
        DATA[37] = 80;
        DATA[38] = -73;
        DATA[39] = -15;
        DATA[40] = 0;
        DATA[41] = -1;
        DATA[42] = 74;
        DATA[43] = -81;
        DATA[44] = -4;
        DATA[45] = -11;
        DATA[46] = 70;
        DATA[47] = -48;
        DATA[48] = 75;
        DATA[49] = -68;
        DATA[50] = -6;
        DATA[51] = 65;
        DATA[52] = -85;
        DATA[53] = 10;
        DATA[54] = -4;
        DATA[55] = -15;
        DATA[56] = 10;
        DATA[57] = -17;
        DATA[58] = 8;
        DATA[59] = 69;
        DATA[60] = -76;
        DATA[61] = -13;
        DATA[62] = 80;
        DATA[63] = -68;
        DATA[64] = -14;
        DATA[65] = -9;
        DATA[66] = 10;
        DATA[67] = 1;
        DATA[68] = -6;
        DATA[69] = -24;
        DATA[70] = 86;
        DATA[71] = -86;
        DATA[72] = 13;
        DATA[73] = -8;
        DATA[74] = 0;
        DATA[75] = -2;
        DATA[76] = -20;
        DATA[77] = 6;
        DATA[78] = 4;
        DATA[79] = -2;
        DATA[80] = 51;
    }

    /**
     * The request handed to the controller when the task runs. Neither cancel nor the task clears
     * it; only the next accepted schedule replaces it.
     */
    com.google.android.gms.internal.ah pendingRequest;
    private final HandlerScheduler scheduler;
    /**
     * True from acceptance until the task runs or cancel is called. It is package-visible because
     * the task clears it.
     */
    boolean scheduled;
    /**
     * A single Runnable for the object's whole life, so cancel and pause remove exactly what post
     * queued.
     */
    private final Runnable task;
    private long delayMillis;
    private boolean paused;

    public Debouncer(AdBannerController controller) {
        this(controller, new HandlerScheduler(AppUtils.mainHandler));
    }

    Debouncer(AdBannerController controller, HandlerScheduler scheduler) {
        this.scheduled = false;
        this.paused = false;
        this.delayMillis = 0;
        this.scheduler = scheduler;
        this.task = new WeakCallbackRunnable(this, controller);
    }

    // Builds an obfuscated string from the DATA table
    private static String decodeString(int a, int b, int c) {
        // The output is b + 22 bytes long and starts at 83 - c*3, with table reads from index 47 -
        // a. Each next byte is the previous one minus the entry minus 3, kept to 8 bits.
        byte[] arr = DATA;
        int dataIndex = 47 - a;
        byte[] result = new byte[b + 22];
        int index = 0;
        int value = 83 - c * 3;
        if(arr == null) {
            value = dataIndex + -value - 3;
            ++dataIndex;
        }
        while(true) {
            result[index++] = ((byte)value);
            if(index == result.length) {
                return new String(result, 0);
            }
            value += -arr[dataIndex] - 3;
            ++dataIndex;
        }
    }

    public void cancel() {
        this.scheduled = false;
        // Removes the queued task. pendingRequest stays set but is delivered only if it is
        // scheduled again.
        this.scheduler.cancel(this.task);
    }

    public void schedule(com.google.android.gms.internal.ah req) {
        // The default delay is 60000 ms, one minute.
        this.scheduleAfter(req, 60000L);
    }

    public void scheduleAfter(com.google.android.gms.internal.ah req, long delayMs) {
        // A second request while one is pending is not queued. A warning is logged, and the first
        // request and its delay stay in place.
        if(!this.scheduled) {
            this.pendingRequest = req;
            this.scheduled = true;
            this.delayMillis = delayMs;
            // When paused, the request is stored and marked scheduled but not posted; resume posts
            // it later.
            if(!this.paused) {
                byte b = DATA[6];
                Logger4.info(decodeString(43, b, b).intern() + delayMs + decodeString(DATA[3] + 1, DATA[26], -DATA[22]).intern());
                this.scheduler.post(this.task, delayMs);
            }
        }
        else {
            Logger4.warn(decodeString(DATA[6], DATA[72], DATA[9]).intern());
        }
    }

    public void pause() {
        this.paused = true;
        if(this.scheduled) {
            // Only the queued Runnable is removed; scheduled and pendingRequest are kept for
            // resume.
            this.scheduler.cancel(this.task);
        }
    }

    public void resume() {
        this.paused = false;
        if(this.scheduled) {
            // scheduled must be cleared first, or scheduleAfter would treat the call as a
            // duplicate and only log. The full delayMillis is used again: a 5000 ms request paused
            // after 3000 ms fires 5000 ms after resume.
            this.scheduled = false;
            this.scheduleAfter(this.pendingRequest, this.delayMillis);
        }
    }

    /**
     * Wraps a Handler. The package-visible Debouncer constructor accepts any instance in place of
     * the main-handler default.
     */
    public static class HandlerScheduler {

        private final Handler handler;

        public HandlerScheduler(Handler handler) {
            this.handler = handler;
        }

        public void cancel(Runnable runnable) {
            this.handler.removeCallbacks(runnable);
        }

        public boolean post(Runnable runnable, long delayMs) {
            // postDelayed returns false when the message could not be queued.
            return this.handler.postDelayed(runnable, delayMs);
        }
    }
}
