package com.norritro.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.Status;

/**
 * Holds a current container and a newer pending one, forwards values to a callback, and posts
 * container ids to a listener on a Looper. After release every operation logs or returns without
 * effect.
 */
class ContainerHolder implements ContainerSource {

    /**
     * Callback used for refresh requests and values.
     */
    public interface Callback2 {

        /**
         * Called when the holder is asked to refresh.
         */
        void onReady();

        /**
         * Returns the callback's current value.
         */
        String getValue();

        /**
         * Receives a value passed to the holder.
         */
        void onMessage(String arg);
    }

    /** The message handler for the listener thread. */
    class CallbackHandler extends Handler {
        private static int seed = 145;
        private static final byte[] bytes = {
                (byte) 127, (byte) -58, (byte) 43, (byte) -17, (byte) 44, (byte) 0, (byte) -70,
                (byte) 78, (byte) -83, (byte) 76, (byte) 4, (byte) 2, (byte) 9, (byte) -86, (byte) 73,
                (byte) 8, (byte) 9, (byte) -86, (byte) 85, (byte) -4, (byte) -78, (byte) 73,
                (byte) -6, (byte) 14, (byte) -9, (byte) 9, (byte) -6, (byte) -68, (byte) 85,
                (byte) -11, (byte) 2, (byte) 11, (byte) -82, (byte) 78, (byte) -7, (byte) 15,
                (byte) 1, (byte) -17, (byte) 7, (byte) -1, (byte) -54
        };

        /**
         * Running-sum decoder. Its length is 38 - size*3, the first byte is 68 + base*4, and each
         * later byte adds bytes[i] - 1, starting at index 5 + start*4.
         */
        private static String decode(int base, int size, int start) {

            byte[]  bytes2 = bytes;
            int width = 38 - size*3;
            int decodeOffset = 68 + base*4;
            byte[] ret = new byte[width];
            int charOffset = 4 + start*4;
            int last = ret.length - 1;
            int i = 0;

            if(bytes2 == null)
            {
                decodeOffset += charOffset - 1;
                charOffset += 1;
            }

            while(true)
            {
                ret[i] = (byte)decodeOffset;
                if(i == last)
                {
                    return new String(ret, 0);
                }

                i += 1;
                decodeOffset += bytes2[charOffset] - 1;
                charOffset += 1;
            }

        }

        /** The listener to be notified of changes in container availability. */
        private final ContainerSource.Listener listener;

        /**
         * Create a new CallbackHandler within the specified Looper.
         * @param listener the listener to be notified of changes in container availability
         * @param appLooper the application Looper associated with the listener callback
         */
        public CallbackHandler(ContainerSource.Listener listener, Looper appLooper) {
            super(appLooper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {
            // Only what == 1 is handled, and it carries a String id in obj. Every other code is
            // only logged.
            switch (message.what) {
                case 1:
                    dispatch((String) message.obj);
                    return;
                default:
                    int duplicate = bytes[5];
                    AppLogger2.debug(decode(duplicate, duplicate, duplicate).intern());
            }
        }

        /**
         * Send a value to the dispatcher for dispatching.
         * @param value value to be dispatched
         */
        public void post(String value) {
            // obtainMessage sets what = 1 and obj = value to match handleMessage. Delivery happens
            // on this handler's looper, not on the caller's thread.
            sendMessage(obtainMessage(1,value));
        }

        /** Notifies the listener that a new container is available */
        protected void dispatch(String value) {
            // Passes the enclosing holder so the listener knows which holder the id came from.
            listener.onMessage(ContainerHolder.this, value);
        }
    }

    private static final byte[] encodedBytes = {
            (byte) 31, (byte) 07, (byte) 78, (byte) -59, (byte) 47, (byte) 02, (byte) 9, (byte) -16, (byte) 11, (byte) 8, (byte) -6, (byte) 16, (byte) -39,
            (byte) 42, (byte) 0, (byte) -05, (byte) 04, (byte) 16, (byte) -79, (byte) 76, (byte) 13, (byte) -80, (byte) 85, (byte) -10, (byte) 10, (byte) -4,
            (byte) -1, (byte) 21, (byte) -11, (byte) 02, (byte) -51, (byte) -11, (byte) 18, (byte) -46, (byte) 52, (byte) -11, (byte) 2, (byte) -13, (byte) 32,
            (byte) -3, (byte) -25, (byte) 20, (byte) 22, (byte) -9, (byte) -36, (byte) 48, (byte) -7, (byte) -16, (byte) 39, (byte) -13, (byte) 16, (byte) 10,
            (byte) -86, (byte) 70, (byte) 1, (byte) 14, (byte) 3, (byte) -4, (byte) 2, (byte) -65, (byte) 82, (byte) 2, (byte) -75, (byte) 68, (byte) -62,
            (byte) 85, (byte) -10, (byte) 10, (byte) -4, (byte) -1, (byte) 21, (byte) -11, (byte) 02, (byte) -65, (byte) 38, (byte) 47, (byte) 02, (byte) 9,
            (byte) -16, (byte) 11, (byte) 8, (byte) -6, (byte) 16, (byte) -39, (byte) 42, (byte) 0, (byte) -05, (byte) 4, (byte) 16, (byte) -65, (byte) 22,
            (byte) 10, (byte) -04, (byte) -1, (byte) 21, (byte) -7, (byte) 8, (byte) -4, (byte) -68, (byte) 68, (byte) -62, (byte) 85, (byte) -10, (byte) 10,
            (byte) -4, (byte) -1, (byte) 21, (byte) -11, (byte) 02, (byte) -65, (byte) 38, (byte) 47, (byte) 02, (byte) 9, (byte) -16, (byte) 11, (byte) 8,
            (byte) -6, (byte) 16, (byte) -39, (byte) 42, (byte) 0, (byte) -05, (byte) 4, (byte) 16, (byte) -65, (byte) 01, (byte) 18, (byte) -46, (byte) 47,
            (byte) 02, (byte) 9, (byte) -16, (byte) 11, (byte) 8, (byte) -6, (byte) 16, (byte) -38, (byte) 30, (byte) -65, (byte) 70, (byte) 1, (byte) 14,
            (byte) 3, (byte) -4, (byte) 2, (byte) -65, (byte) 82, (byte) 2, (byte) -75, (byte) 68, (byte) -62, (byte) 85, (byte) -10, (byte) 10, (byte) -4,
            (byte) -1, (byte) 21, (byte) -11, (byte) 02, (byte) -65, (byte) 38, (byte) 47, (byte) 02, (byte) 9, (byte) -16, (byte) 11, (byte) 8, (byte) -6,
            (byte) 16, (byte) -39, (byte) 42, (byte) 0, (byte) -05, (byte) 4, (byte) 16, (byte) -65, (byte) 22, (byte) 4, (byte) 15, (byte) -10, (byte) 17,
            (byte) -8, (byte) 4, (byte) 8, (byte) -4, (byte) -68, (byte) 68, (byte) -62, (byte) 85, (byte) -10, (byte) 10, (byte) -4, (byte) -1, (byte) 21,
            (byte) -11, (byte) 02, (byte) -65, (byte) 38, (byte) 47, (byte) 02, (byte) 9, (byte) -16, (byte) 11, (byte) 8, (byte) -6, (byte) 16, (byte) -39,
            (byte) 42, (byte) 0, (byte) -05, (byte) 4, (byte) 16, (byte) -65, (byte) 28, (byte) -06, (byte) 22, (byte) -05, (byte) -8, (byte) 01, (byte) 20,
            (byte) -12, (byte) 02, (byte) -65, (byte) 81, (byte) 10, (byte) -6, (byte) 3, (byte) -73, (byte) 70, (byte) 15, (byte) 02, (byte) 9, (byte) -16,
            (byte) 11, (byte) 8, (byte) -6, (byte) 16, (byte) -65
    };

    private static int seed = 36;

    /**
     * Running-sum decoder. Its length is lengthDelta + 26 and the first byte is 67 + base*3.
     * Reading starts at index 214 - start and adds table[index] - 3 per step, so the run must end
     * inside the table.
     */
    private static String decode(int base, int start, int lengthDelta) {
        byte[] table = encodedBytes;
        int initial = 67 + base*3;
        int counter = 0;
        int index = 213 - start;
        byte[] ret = new byte[lengthDelta + 26];
        int charOffset = initial;
        int last = ret.length - 1;

        if(table == null)
        {
            charOffset += index - 3;
        }

        while(true)
        {
            ret[counter] = (byte)charOffset;
            if(counter == last)
            {
                return new String(ret, 0).intern();
            }

            counter += 1;
            index += 1;
            charOffset += table[index] - 3;
        }

    }

    /** The resource manager handling the container. */
    private ResourceManager owner;

    /** The status of the container. */
    private Status status;

    /** The container currently being resolved. */
    private Container container;

    /** The most recently loaded container, not yet handed out. */
    private Container pendingContainer;

    /** Callback for refresh requests and values. */
    private Callback2 callback;

    /** Whether the holder has been released. */
    private boolean released;

    /** The handler that delivers listener callbacks on the looper. */
    private CallbackHandler listenerHandler;

    /** The thread on which to send callbacks. */
    private final Looper looper;

    /**
     * Constructor.
     * @param manager the manager that is responsible for managing the container
     * @param mainLooper callback thread looper, or null for the main looper
     * @param container reference to the container
     * @param callback container callback
     */
    public ContainerHolder(ResourceManager manager, Looper mainLooper, Container container, Callback2 callback) {
        owner = manager;
        // A null looper means the main looper, so listener callbacks run on the UI thread by
        // default.
        looper = mainLooper != null ? mainLooper : Looper.getMainLooper();
        this.container = container;
        this.callback = callback;
        status = Status.ˊ;
        // Registers with the manager; release removes this registration.
        manager.addCallback(this);
    }

    /**
     * Creates an instance with an initial status.
     * @param status the initial status
     */
    public ContainerHolder(Status status) {
        // Leaves owner, container, callback and looper null. On such an instance only getStatus,
        // and getContainer (which returns null), are usable.
        this.status = status;
        looper = null;
    }

    /** Returns the contained container. */
    @Override
    public synchronized Container getContainer() {
        if (released) {
            int duplicateByte4 = encodedBytes[14];
            AppLogger2.debug(decode(duplicateByte4,duplicateByte4|210, encodedBytes[5]));
            return null;
        }
        // A pending container is promoted only when a caller asks for it. Notifying the listener
        // does not swap containers.
        if (pendingContainer != null) {
            container = pendingContainer;
            pendingContainer = null;
        }
        return container;
    }

    /**
     * Forwards the value to the callback unless the holder has been released.
     */
    synchronized void deliverString(String value) {
        if (released) {
            int duplicateByte10 = encodedBytes[11];
            AppLogger2.debug(decode(duplicateByte10, duplicateByte10|167, (duplicateByte10|167) & 0x6a));
            return;
        }
        callback.onMessage(value);
    }

    /** Registers a callback to notify the caller on container load. */
    @Override
    public synchronized void setContainerAvailableListener(ContainerSource.Listener listener) {
        if (released) {
            int duplicateByte = encodedBytes[14];
            AppLogger2.debug(decode(duplicateByte,duplicateByte|210, encodedBytes[5]));
            return;
        }
        // A null listener clears the handler, so later loads notify nobody. The pending container
        // still waits for getContainer.
        if (listener == null) {
            listenerHandler = null;
        } else {
            listenerHandler = new CallbackHandler(listener, looper);
            // A container loaded before any listener was set is announced as soon as a listener
            // registers.
            if (pendingContainer != null) {
                notifyListener();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Status getStatus() {
        return status;
    }

    /*
     * Stores a newly loaded container and notifies the listener.
     */
    public synchronized void setContainer(Container newContainer) {
        if (released) {
            return;
        }
        // A null container is logged and ignored, and any existing pending container stays.
        if (newContainer == null) {
            int duplicateByte9 = -encodedBytes[10];
            AppLogger2.debug(decode(duplicateByte9, encodedBytes[14], encodedBytes[14]));
            return;
        }
        // A newer load overwrites an unclaimed pending container, so only the latest is handed
        // out.
        pendingContainer = newContainer;
        notifyListener();
    }

    synchronized String getCallbackValue() {
        if (released) {
            int tempint = encodedBytes[11];
            AppLogger2.debug(decode(tempint, tempint|167, (tempint|167) & 0x6a));
            // Returns "" rather than null after release.
            return "";
        }
        return callback.getValue();
    }

    /* Notify the listener that the container is loaded in the  listener's Handler.*/
    private void notifyListener() {
        if (listenerHandler != null) {
            listenerHandler.post(pendingContainer.getId());
        }
    }

    /** Asks the callback to refresh. */
    @Override
    public synchronized void notifyReady() {
        if (released) {
            int duplicateByte13 = -encodedBytes[15];
            AppLogger2.debug(decode(duplicateByte13,duplicateByte13|32, -encodedBytes[221]));
            return;
        }
        callback.onReady();
    }

    /** Returns the name of the container. */
    synchronized String getContainerName() {
        if (released) {
            AppLogger2.debug(decode(-encodedBytes[221], 88, 26));
            return "";
        }
        // Returns the name of the current container, not the pending one.
        return container.getName();
    }

    /**
     * Frees the contained container.
     */
    @Override
    public synchronized void release() {
        // A second release only logs, so the cleanup below runs once.
        if (released) {
            AppLogger2.debug(decode(-encodedBytes[15], seed|88, encodedBytes[8]));
            return;
        }
        released = true;
        // The manager drops this holder first, then the container is disposed and every reference
        // cleared. Later calls stop at the released checks.
        owner.removeCallback(this);
        container.dispose();
        container = null;
        pendingContainer = null;
        callback = null;
        // Messages already queued keep their handler and still reach the listener; clearing the
        // field only stops new posts.
        listenerHandler = null;
    }

    /**
     * Passes a value to the contained container.
     *
     * @param value string value
     */
    public synchronized void sendValue(String value) {
        if (released) {
            return;
        }
        // Sends to the current container. A pending one receives nothing until getContainer
        // promotes it.
        container.send(value);
    }
}
