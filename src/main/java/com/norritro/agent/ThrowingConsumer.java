/*
 * Supplies one shared Closure whose accept never returns normally: whatever the input, it throws a
 * FunctorException carrying a message rebuilt from the byte table.
 */
package com.norritro.agent;

import org.apache.commons.collections.FunctorException;

import java.io.Serializable;

public final class ThrowingConsumer implements Closure, Serializable {
    
    private static final long serialVersionUID = 7179106032121985545L;
    
    private static final byte[] encoded = {0, -128, 46, -24, -125, 49, -23, 0, 9, 2, -13, 4, -3, -45, 39, 1, 2, 0, -5, -15, -71, 71, 3, 6, -9, -6, -8, -3};
    	private static int seed = 91;

    	// Rebuilds a stored string from the byte table.
    	private static String decodeString(int count, int offset, int start) {
    		int i = 0;
    		int value = start * 3 + 69;
    		int byteOff = offset * 3 + 5;
    		byte[] source = encoded;
    		// With count 0, as accept passes it, the message is 24 characters long; each later
    		// character is the previous one plus the next table byte plus 2.
    		int length = 24 - count * 3;
    		byte[] decoded = new byte[length];
    		int last = length - 1;
    		if (source == null) {
    			value = last + byteOff + 2;
    			byteOff++;
    		}
    		while (true) {
    			decoded[i] = (byte) value;
    			if (i == last) {
    				return new String(decoded, 0);
    			}
    			byte b = source[byteOff];
    			i++;
    			value = value + b + 2;
    			byteOff++;
    		}
    	}

        /**
         * This is the only instance, since the private constructor stops callers from making
         * others.
         */
        public static final Closure INSTANCE = new ThrowingConsumer();

        public static Closure getInstance() {
            return INSTANCE;
        }

        private ThrowingConsumer() {
            
        }

        @Override
        public void accept(Object input) {
            // Interned, so every failure shares one message string.
            throw new FunctorException(decodeString(0, 0, 0).intern());
        }

}
