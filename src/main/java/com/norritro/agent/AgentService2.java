/*
 * Defines a one-method binder interface, with a stub for the receiving side and a proxy for the
 * calling side. A caller gets an AgentService2 from asInterface, which returns the local object
 * when the binder is in the same process and otherwise wraps it in AgentServiceProxy. The proxy
 * writes an interface token and the two strings into a parcel and transacts with
 * TRANSACTION_sendData. onTransact on the stub checks the token, reads the strings back in the
 * same order and calls the subclass's sendData. Each side builds its descriptor string from its
 * own byte table.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that passes a pair of strings to the other side.
 */
public interface AgentService2 extends IInterface {

	/**
	 * Sends two strings over the binder.
	 * 
	 * @param key
	 *            the first string
	 * @param value
	 *            the second string
	 * @throws android.os.RemoteException
	 */
	public void sendData(String key, String value) throws RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class AgentServiceStub extends Binder implements AgentService2 {

		// Encoded data for the interface descriptor
		private final static byte[] descriptorBytes = { 109, 103, -25, -123, -17, -3, 58, -62, -13, -5, 3, -10, 2,
				50, -56, -18, 5, -19, -2, 1, 0, 49, -62, -11, -11, 64, -56, -8, -20, 64, -64, -10, -11, 10, -18, -1, 8,
				-16, 57, -58, -14, -2, -1, -14, -11, 65, -32, 3, -52, -5, 38, -54, 12, -14, -11, 35, -34, -15, -6, 10,
				-14, 4, -18 };

		private static int descriptorSeed = 55;

		/**
		 * Static initializers run in textual order, so this must stay after descriptorBytes, which
		 * decodeString reads.
		 */
		final private static String DESCRIPTOR = decodeString(descriptorBytes[20], descriptorBytes[20],
				descriptorBytes[20]).intern();

		/** Construct the stub at attach it to the interface. */
		public AgentServiceStub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface with the same string
			// return this object in-process.
			attachInterface(this, DESCRIPTOR.intern());
		}

		/**
		 * Cast an IBinder object into an AgentService interface, generating a
		 * proxy if needed.
		 */
		public static AgentService2 asInterface(IBinder obj) {
			// A null binder yields null, not a proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR.intern());
			// The instanceof check keeps a local interface of another type that is registered
			// under the same descriptor from being returned.
			if (((iin != null) && (iin instanceof AgentService2))) {
				return ((AgentService2) iin);
			}
			return new AgentServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Builds a string of 60 + 2 * len bytes, starting from 99 - 3 * valueA; each next byte is
		 * the previous value minus the table entry at the advancing dataIndex, minus 5, kept as
		 * its low 8 bits.
		 */
		private static String decodeString(final int offset, final int len, final int valueA) {
			int index = 0;
			int keyIndex = 99 - (valueA * 3);
			final byte data[] = descriptorBytes;
			int dataIndex = 3 - (offset * 4);
			final byte stringData[] = new byte[60 + (len * 2)];
			final int last = stringData.length - 1;
			if (data == null) {
				keyIndex = keyIndex + -dataIndex - 5;
			}
			while (true) {
				dataIndex++;
				stringData[index] = (byte) keyIndex;
				if (index == last) {
					// The String(byte[], int) constructor turns each byte into one char whose high
					// byte is 0.
					return new String(stringData, 0);
				}
				index++;
				keyIndex = keyIndex + -data[dataIndex] - 5;
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers an interface query with the descriptor so the caller can see which
				// interface this binder implements.
				reply.writeString(DESCRIPTOR.intern());
				return true;
			}
			case TRANSACTION_sendData: {
				// enforceInterface throws SecurityException when the proxy's token differs; the
				// two strings must be read in the order the proxy wrote them.
				data.enforceInterface(DESCRIPTOR.intern());
				String key = data.readString();
				String value = data.readString();
				this.sendData(key, value);
				// A normal reply lets the proxy's readException return quietly.
				reply.writeNoException();
				return true;
			}
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/** Transaction code of {@link #sendData}. */
		private static final int TRANSACTION_sendData = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/** Proxy that forwards calls to a remote binder. */
		static class AgentServiceProxy implements AgentService2 {
			private IBinder remote;

			AgentServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void sendData(String key, String value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token comes from the proxy's own table and decodeString, not from the
					// stub's DESCRIPTOR, so the stub accepts the call only when both produce the
					// same string.
					_data.writeInterfaceToken(decodeString(encodedDescriptor[20], encodedDescriptor[19],
							encodedDescriptor[20]).intern());
					_data.writeString(key);
					_data.writeString(value);
					// Flags 0 makes this a two-way call that waits for the reply.
					remote.transact(TRANSACTION_sendData, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			private final static byte[] encodedDescriptor = { 113, -104, -20, -97, 17, 3, -58, 62, 13, 5, -3, 10, -2,
					-50, 56, 18, -5, 19, 2, -1, 0, -49, 62, 11, 11, -64, 56, 8, 20, -64, 64, 10, 11, -10, 18, 1, -8, 16,
					-57, 58, 14, 2, 1, 14, 11, -65, 32, -3, 52, 5, -38, 54, -12, 14, 11, -35, 34, 15, 6, -10, 14, -4,
					18 };

			private static int descriptorSeed = 161;

			/**
			 * Builds 60 - 4 * valueB bytes, starting from 99 - 3 * valueA and reading the table
			 * from index len + 5; each next byte is the previous value plus the entry, minus 5.
			 */
			private static String decodeString(final int valueA, final int len, final int valueB) {
				final byte data[] = encodedDescriptor;
				int index = 0;
				final int length = 60 - (valueB * 4);
				int keyIndex = 99 - (valueA * 3);
				int dataIndex = len + 4;
				final byte stringData[] = new byte[length];
				if (data == null) {
					keyIndex = dataIndex + keyIndex - 5;
				}
				while (true) {
					dataIndex++;
					stringData[index++] = (byte) keyIndex;
					if (index == length) {
						return new String(stringData, 0);
					}
					keyIndex = keyIndex + data[dataIndex] - 5;
				}
			}
		}
	}
}
