/*
 * Keeps one install identifier in an app-private file. The constructor starts an IdLoaderThread,
 * which either reads the file or creates and stores a random UUID. resolve answers only one
 * decoded key, and it blocks in awaitId until the loader has set ready and notified readyLock.
 * initialize creates a single shared instance and getInstance reads it, both under INSTANCE_LOCK.
 * getInstance returns null until initialize has run.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

class InstallIdStore implements IdResolver {
	static private InstallIdStore instance;
	static final private byte[] encodedData = new byte[]{18, 53, 79, -120, -8, -32, 39, -5, -6, 7, 4, -45, 25, 8, 6, 9, -13, 3, -9, -73, 68, 7, 1, -84, 65, 7, -5, -6, 7, 4, -45, 25, -70, 82, -7, -81, 74, 1, -16, 1, 43, -2, -5, 1, -84, 80, -15, -6, 1, 3, 3, -9, -73, 65, 7, -5, -6, 7, 4, -45, 25, -70, 68, 1, 1, -9, -59, -14, 66, -1, 5, -9, 13, -13, 3, -9, -73, 71, 9, -72, 43, -2, -5, 1, -84, 65, 13, -15, -6, 17, -13, 3, -9, -73, 65, 7, -5, -6, 7, 4, -45, 25, -70, 68, 1, 1, -9, -57, 7, -5, -6, 7, 4, -45, 25, -70, 68, 1, 1, -9, -71, 81, -16, -2, 6, 4, -85, 65, 10, 1, -2, 1, -7, 2, -17, -3, -58, -14, 66, -1, 5, -9, 13, -13, 3, -9, -73, 71, 9, -72, 7, -5, -6, 7, 4, -23, 8, -7, -7, 5, -3, 13, -19, 3, -5, 11, 59, 4, -7, 49, -23, 0, 9, 2, -13, 4, -3, -80, 85, -17, -1, 1, -9, -71, 85, -24, 6, 9, -13, 3, -9, -73, 68, 7, 1, -84, 65, 7, -5, -6, 7, 4, -45, 25, -44, -28, 7, -5, -6, 7, 4, -45, 25, -70, 68, 1, 1, -9, -71, 81, -16, -2, 6, 4, -85, 67, 6, 1, 2, 3, -79, -14, 66, -1, 5, -9, 13, -13, 3, -9, -73, 71, 9, -72, 33, -16, 1, -1, -3, -70, 65, 7, -5, -6, 7, 4, -45, 25, 43, -2, -5, 1, -84, 85, -7, -11, 9, -13, 3, -9, -73, 82, -7, -81, 65, 7, -5, -6, 7, 4, -45, 25, -70, 68, 1, 1, -9, -57, 31, -7, 1, -11, 3, -9, -73, 65, 7, -5, -6, 7, 4, -45, 25, -56};
	static private int decodeKey = 103;

	static private final Object INSTANCE_LOCK = new Object();

	private final Context context;

	/**
	 * Both fields are volatile so that awaitId's unlocked first check sees what the loader thread
	 * wrote.
	 */
	volatile boolean ready = false;
	final Object readyLock = new Object();
	volatile String installId = null;

	// Decodes a string from the encoded table.
	private static String decode(int offset, int start, int length) {
		// The output holds 43-length bytes and starts at 103-offset. Because of the pre-increment,
		// the first table entry read is at 288-start, and each step adds that entry plus 2.
		int value = 103 - offset;

		byte[] data = encodedData;
		int pos = 0;
		int hibyte = 0;
		int index = 287 - start;
		int size = 43 - length;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = index + last + 2;
		}

		while (true) {
			out[pos] = (byte) value;
			if (pos++ == last) {
				return (new String(out, hibyte)).intern();
			}

			value = value + data[++index] + 2;
		}
	}

	public static void initialize(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (instance == null) {
				// Only the first context is kept; later calls to initialize do nothing.
				instance = new InstallIdStore(context);
			}
		}
	}

	public static InstallIdStore getInstance() {
		synchronized (INSTANCE_LOCK) {
			return instance;
		}
	}

	protected InstallIdStore(Context context) {
		this.context = context;
		startLoader();
	}

	private boolean writeId(String id) {
		try {
			AgentLog.logWarning(decode(20, encodedData[171], encodedData[171] | 26));
			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file content.
			FileOutputStream fos = this.context.openFileOutput(decode(encodedData[171], encodedData[171] | 284, encodedData[244]), 0x0 );
			try {
				fos.write(id.getBytes());
			} finally {
				// Closing in finally releases the stream even if the write fails. An IOException
				// from write or close makes writeId return false.
				fos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			AgentLog.logDebug(decode(decodeKey & 186, 208, -encodedData[67]));
			return false;
		} catch (IOException e) {
			AgentLog.logDebug(decode(decodeKey & 186, (decodeKey & 186) - 4, ((decodeKey & 186) - 4) & 45));
			return false;
		}
	}

	private String awaitId() {
		// The unlocked check skips locking once the id is loaded. The second check, under the
		// lock, avoids waiting after the loader has already notified. The loop waits again after
		// an interrupt or a spurious wakeup until ready is true.
		if(!ready) {
			synchronized(readyLock) {
				if(!ready) {
					AgentLog.logWarning(decode(-encodedData[38], -encodedData[38] | 259, -encodedData[46]));
					do {
						try {
							readyLock.wait();
						} catch (InterruptedException e) {
							AgentLog.logDebug(decode(decodeKey & 186, decodeKey & 186 | 85, encodedData[70])+e);
						}
					} while(!ready);
				}
			}
		}
		AgentLog.logWarning(decode(27, -encodedData[204], -encodedData[205]));
		return installId;
	}

	private void startLoader() {
		new IdLoaderThread(this, decode(encodedData[10], 138, encodedData[12] + 1)).start();
	}

	@Override
	public String resolve(String key) {
		// Any other key, including null, returns null at once and never blocks.
		return decode(encodedData[24], 122, encodedData[6]).equals(key)
				? awaitId() 
				: null;
	}

	protected String generateId() {

		String id = UUID.randomUUID().toString().toLowerCase();
		try {
			if(!writeId(id)) {
				// If the file write fails, a decoded fallback string replaces the UUID. Any
				// runtime exception makes the result null.
				id = decode(55, 284, encodedData[40] - 1);
			}
		} catch(Exception e) {
			id = null;
		}
		return id;
	}

	public boolean matches(String key) {
		return decode(encodedData[24], 122, encodedData[6]).equals(key);
	}

	String loadId() {
		String id = null;
		FileInputStream fin = null;
		try {
			fin = this.context.openFileInput(decode(encodedData[171], encodedData[171] | 284, encodedData[244]));
			// A single read of up to 128 bytes is taken. If available() still reports bytes after
			// it, the file is treated as invalid. For example, a 36-character UUID file reads 36
			// bytes and leaves 0 available, so it is accepted.
			int top = 128;
			byte[] buffer = new byte[top];
			int offset = 0;

			int readBytes = fin.read(buffer, offset, top) ;


			int extraBytes=fin.available();

			if (extraBytes > 0) {
				AgentLog.logDebug(decode(encodedData[10], encodedData[10] | 176, encodedData[171]));
				fin.close();
				this.context.deleteFile(decode(encodedData[171], encodedData[171] | 284, encodedData[244]));
			} else if (readBytes <= 0) {
				AgentLog.logDebug(decode(encodedData[10], encodedData[33], encodedData[10]));
				fin.close();
				this.context.deleteFile(decode(encodedData[171], encodedData[171] | 284, encodedData[244]));
			} else {
				id = new String(buffer,offset,readBytes);
				fin.close();
			}
		} catch (FileNotFoundException e2) {
			//early exiting here because it's normal to have no existing id
		} catch (IOException e2) {
			//at this point, we just give up on finding an existing id.
			AgentLog.logDebug(decode(decodeKey & 186, 248, encodedData[133]));
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e3) {
				}
			}
			this.context.deleteFile(decode(encodedData[171], encodedData[171] | 284, encodedData[244]));
		}

		// Every rejected or unreadable file ends here with id null, so a fresh UUID is generated
		// and written.
		if(id == null) {
			id = generateId();
		}

		return id;
	}
}
