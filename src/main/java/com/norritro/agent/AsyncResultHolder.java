package com.norritro.agent;

/**
 * Holds a result that is delivered asynchronously, together with the listeners that deliver it.
 */
public final class AsyncResultHolder {

	/**
	 * Read only through decodeString below.
	 */
	private static final byte[] stringTable = {20, 45, -72, 0, 34, -69, 81, -14, 11, 3, -17, 13, 0, -85, 82, -15, 12, 3, -14, -7, 1, -70, 86, -23, 17, -84, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, -55};
	private static int seed=39+112;
	
	/**
	 * Guards callback, errorCode and result. Code that sets result or errorCode must hold this
	 * lock and notify it, or awaitResult never wakes.
	 */
	final Object lock = new Object();
	private AdWebView callback;
	/**
	 * -2 means no error code has been set yet; awaitResult keeps waiting while it is -2.
	 */
	int errorCode = -2;

	String name;
	String result;

	/**
	 * Creates a new {@link AsyncResultHolder} without any associated callback.
	 * 
	 * @param name
	 *            a name for this holder
	 */
	public AsyncResultHolder(String name) {
		this.name = name;
	}

	
	// Listeners bound to this holder.
	public final CommandHandler successListener = new ResponseNotifier(this);

	public final CommandHandler failureListener = new PlaceholderHandler(this);

	/**
	 * Retrieves the error code, or -2, if it has not been set yet.
	 *
	 * @return an error code, or -2 if one has not been set yet.
	 */
	public int getErrorCode() {
		synchronized (lock) {
			return errorCode;
		}
	}

	/**
	 * Sets the callback associated with this object.
	 *
	 * @param callback the callback to associate with this object.
	 */
	public void setCallback(AdWebView callback) {
		synchronized (lock) {
			this.callback = callback;
		}
	}

	/**
	 * Waits for a blocking request to return. This may be called in a non-UI thread.
	 *
	 * @return the result, or null if an error code was set or the wait was interrupted
	 */
	public String awaitResult() {
		synchronized (lock) {
			// The loop re-checks after every wake-up, including spurious ones. It ends once result
			// is non-null or errorCode has changed from -2.
			while (result == null && errorCode == -2) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger4.warn(decodeString(stringTable[3], stringTable[3], stringTable[31]).intern());
					return null;
				}
			}
			return result;
		}
	}
	 /**
	  * The first character is 65 - srcBegin * 4, and the length is 35 - srcEnd * 4, so srcEnd 2
	  * gives 27 characters. Each later character is the previous one plus the next entry plus one,
	  * starting at index xorByte + 5.
	  */
	 private static String decodeString(int srcBegin,int srcEnd,int xorByte){
			int current = 65 - srcBegin * 4;
			int t = xorByte + 4;
			int i = 0;
			byte[] value = stringTable;
			int length = 35 - srcEnd * 4;
			byte[] strBuf = new byte[length];
			if (value == null) {
				current = current + t + 1;
			}
			// Each character is the previous one plus the next table entry plus one.
			while (true) {
				strBuf[i] = (byte) current;
				if (++i == length) {
					return new String(strBuf, 0);
				}
				t++;
				current = current + value[t] + 1;
			}
		}
}
