/*
 * Delivers one incoming text message on the client's main handler to the listener registered for
 * its namespace, and logs the namespace when there is none.
 */
package com.norritro.agent;

class MessageRunnable implements Runnable
{
    final CastCallbacks owner;
    final String namespace;
    final String message;
    private static final byte[] encodedBytes;
    private static int keySalt;
    
    MessageRunnable(final CastCallbacks owner, final String namespace, final String message) {
        this.owner = owner;
        this.namespace = namespace;
        this.message = message;
    }
    
    @Override
    public void run() {
        CastApi.MessageListener messageListener;
        // The listener is looked up under the map's lock but called outside it, so other threads
        // are not blocked while it runs.
        synchronized (this.owner.client.messageListeners) {
            messageListener = this.owner.client.messageListeners.get(this.namespace);
        }
        if (messageListener != null) {
            messageListener.onMessageReceived(this.owner.client.castDevice, this.namespace, this.message);
        }
        else {
            final byte b = MessageRunnable.encodedBytes[10];
            CastSessionClient.logger.logDebug(decodeString(b, b, b).intern(), this.namespace);
        }
    }
    
    // Rebuilds a string from the encoded byte table.
    private static String decodeString(final int offsetSeed, final int valueSeed, final int lengthSeed) {
        // Output is 2 * lengthSeed + 44 bytes: the first is 3 * valueSeed + 68, and each later
        // byte is the previous one minus the next table entry plus one, read from index 4 - 4 *
        // offsetSeed onward.
        int position = 4 - offsetSeed * 4;
        int value = valueSeed * 3 + 68;
        int index = 0;
        final byte[] encodedBytes = MessageRunnable.encodedBytes;
        final int length = lengthSeed * 2 + 44;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (encodedBytes == null) {
            ++position;
            value = last + -value + 1;
        }
        while (true) {
            array[index] = (byte)value;
            if (index == last) {
                return new String(array, 0);
            }
            ++index;
            final byte b = encodedBytes[position];
            ++position;
            value = value + -b + 1;
        }
    }
    
    static {
        encodedBytes = new byte[] { 115, 121, -109, -95, -36, -9, 17, 3, -16, 15, 0, 2, 69, -76, 9, -13, 1, 19, -5, 3, 70, -69, -8, -2, 83, -84, 8, 4, -2, 0, -7, 10, 79, -77, 14, -11, 9, -13, 4, 16, -1, -1, 70, -6, 3, -77, 77 };
        MessageRunnable.keySalt = 17;
    }
}
