/*
 * Defines a service contract over Binder IPC through which clients register, unregister and cancel
 * DataCallback objects, optionally with a priority, send byte payloads with or without a string
 * tag, and query two integers. DataServiceStub.onTransact unpacks each transaction code into a
 * call on the abstract methods and turns each incoming callback binder back into a DataCallback
 * through DataCallback.DataCallbackStub.asInterface. DataServiceProxy does the reverse packing for
 * a remote binder, and each of its calls blocks until the reply arrives. Stub and proxy each
 * compute the interface descriptor at call time from their own table.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataService extends IInterface {
	int getCount() throws RemoteException;

	void register(DataCallback callback) throws RemoteException;

	void registerWithPriority(DataCallback callback, int priority)
			throws RemoteException;

	void sendTagged(DataCallback callback, int priority, String tag, byte[] data)
			throws RemoteException;

	void sendBytes(DataCallback callback, int priority, byte[] data)
			throws RemoteException;

	int getVersion() throws RemoteException;

	void unregister(DataCallback callback) throws RemoteException;

	void unregisterWithPriority(DataCallback callback, int priority)
			throws RemoteException;

	void cancel(DataCallback callback) throws RemoteException;

	/**
	 * Subclasses implement all nine service methods and also asBinder, which this stub leaves
	 * undefined.
	 */
	public abstract class DataServiceStub extends Binder implements
			DataService {

		private static final byte[] descriptorData = { 12, -98, -45, 80, -17,
				-3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2, 1,
				0, 49, -62, -11, -11, 64, -56, -20, -5, -8, -6, 14, -24, 10,
				50, -64, -10, -11, 10, -18, -1, 8, -16, 57, -32, 3, -52, -5,
				24, -38, 14, -24, 10, 13, -23, -18, -9, 8, 1, -7 };
		private static int keyOffset = 50;

		// Decodes a string from the encoded byte table.
		private static String decodeString(int i, int j, int k) {
			// The output length is 57 - 3k and must stay positive; k = 1 gives 54 bytes.
			int l = 57 - k * 3;
			// Table reads start at index 4 - 2j.
			int i1 = 4 - j * 2;
			byte abyte1[] = new byte[l];
			// The first byte is 99 - 4i; unlike the callback decoders, each later byte subtracts
			// the table entry and then 5.
			int j1 = 99 - i * 4;
			int k1 = 0;
			byte abyte0[] = descriptorData;

			if (abyte0 == null) {
				j1 = ((-i1) + l - 1) - 5;
				i1++;
			}
			for (;;) {
				abyte1[k1] = (byte) j1;
				// Returns once the last slot is filled, so l - 1 table entries are read.
				if (k1 == l - 1)
					return new String(abyte1, 0);
				k1++;
				j1 += -abyte0[i1] - 5;
				i1++;
			}
		}

		/**
		 * Returns the in-process implementation when one is registered under the descriptor,
		 * otherwise a proxy; a null binder stays null.
		 */
		public static DataService asInterface(IBinder ibinder) {
			if (ibinder == null)
				return null;
			IInterface iinterface = ibinder.queryLocalInterface(decodeString(
					descriptorData[20], descriptorData[20], descriptorData[20])
					.intern());
			if (iinterface != null && (iinterface instanceof DataService))
				return (DataService) iinterface;
			return new DataServiceProxy(ibinder);
		}

		/**
		 * Codes must match DataServiceProxy: 5001 getCount, 5002 getVersion, 5003 sendBytes, 5004
		 * registerWithPriority, 5005 register, 5006 sendTagged, 5007 unregisterWithPriority, 5008
		 * unregister, 5009 cancel.
		 */
		public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
				throws RemoteException {
			boolean flag = false;

			switch (i) {
			default:
				flag = super.onTransact(i, parcel, parcel1, j);
				break;

			// INTERFACE_TRANSACTION: replies with the descriptor and checks no token.
			case 1598968902: {
				parcel1.writeString(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				flag = true;
				break;
			}

			case 5001: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				int i5 = getCount();
				// The exception header must come before the result, because the proxy calls
				// readException before readInt.
				parcel1.writeNoException();
				parcel1.writeInt(i5);
				flag = true;
				break;
			}

			case 5002: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				int i4 = getVersion();
				parcel1.writeNoException();
				parcel1.writeInt(i4);
				flag = true;
				break;
			}

			case 5003: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				// A null strong binder becomes a null callback through asInterface, so
				// implementations can receive null here.
				com.norritro.agent.DataCallback datacallback2 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				int i3 = parcel.readInt();
				// createByteArray gives null when the proxy wrote a null array, so the payload may
				// be null.
				byte abyte0[] = parcel.createByteArray();
				sendBytes(datacallback2, i3, abyte0);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5004: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback1 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				int i2 = parcel.readInt();
				registerWithPriority(datacallback1, i2);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5005: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				register(datacallback);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5006: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback4 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				int l1 = parcel.readInt();
				// Read order is binder, int, string, bytes, which mirrors the writes in the
				// proxy's sendTagged.
				String s = parcel.readString();
				byte abyte1[] = parcel.createByteArray();
				sendTagged(datacallback4, l1, s, abyte1);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5007: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback3 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				int k1 = parcel.readInt();
				unregisterWithPriority(datacallback3, k1);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5008: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback5 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				unregister(datacallback5);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5009: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				com.norritro.agent.DataCallback datacallback6 = com.norritro.agent.DataCallback.DataCallbackStub
						.asInterface(parcel.readStrongBinder());
				cancel(datacallback6);
				parcel1.writeNoException();
				flag = true;
				break;
			}
			}
			return flag;
		}

		static class DataServiceProxy implements DataService {

			private static final byte[] descriptorData = { 84, 36, -80, 8, -17,
					-3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2,
					1, 0, 49, -62, -11, -11, 64, -56, -20, -5, -8, -6, 14, -24,
					10, 50, -64, -10, -11, 10, -18, -1, 8, -16, 57, -32, 3, -52,
					-5, 24, -38, 14, -24, 10, 13, -23, -18, -9, 8, 1, -7 };

			private static int keyOffset = 149;

			// Decodes a string from the encoded byte table.
			private static String decodeString(int i, int j, int k) {
				// Length 4j + 57, first byte 2i + 99, table reads from 4 - 2k, and each step
				// subtracts the entry and 5.
				byte abyte1[] = new byte[j * 4 + 57];
				int pos2 = i * 2 + 99;
				int pos3 = 4 - k * 2;
				int pos = 0;
				byte abyte0[] = descriptorData;
				if (abyte0 == null) {
					pos2 = -pos3 + abyte1.length - 5;
					pos3++;
				}
				for (;;) {
					abyte1[pos] = (byte) pos2;
					if (pos == abyte1.length - 1) {
						break;
					}
					pos++;
					pos2 += -abyte0[pos3] - 5;
					pos3++;
				}
				return new String(abyte1, 0);
			}

			/**
			 * Binder of the remote service; every call is sent through it.
			 */
			private IBinder remote;

			DataServiceProxy(IBinder ibinder) {
				remote = ibinder;
			}

			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Sends code 5001 as a blocking two-way call and returns the int that the stub writes
			 * after its exception header.
			 */
			public int getCount() throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				int i;
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					remote.transact(5001, parcel, parcel1, 0);
					parcel1.readException();
					// Comes after readException, so a remote failure is rethrown before any result
					// is read.
					i = parcel1.readInt();
				} finally {
					// Both parcels return to the pool whether or not the call succeeded.
					parcel1.recycle();
					parcel.recycle();
				}
				return i;
			}

			public void register(DataCallback datacallback)
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					// A null callback is sent as a null binder, which the stub turns back into
					// null.
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					// A strong binder reference lets the receiving side wrap it with
					// DataCallbackStub.asInterface and call back into this process.
					parcel.writeStrongBinder(ibinder);
					remote.transact(5005, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void registerWithPriority(DataCallback datacallback, int i)
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					// The priority follows the binder, which matches the stub's read order for
					// code 5004.
					parcel.writeInt(i);
					remote.transact(5004, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void sendTagged(DataCallback datacallback, int i,
					String s, byte abyte0[]) throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					parcel.writeInt(i);
					// The tag goes before the payload; swapping these writes would misalign the
					// stub's reads for code 5006.
					parcel.writeString(s);
					parcel.writeByteArray(abyte0);
					remote.transact(5006, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void sendBytes(DataCallback datacallback, int i, byte abyte0[])
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					parcel.writeInt(i);
					parcel.writeByteArray(abyte0);
					// Code 5003 maps to sendBytes in the stub, which reads binder, int, then
					// bytes.
					remote.transact(5003, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public int getVersion() throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				int i;
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					// Code 5002 maps to getVersion, whose reply carries one int after the
					// exception header.
					remote.transact(5002, parcel, parcel1, 0);
					parcel1.readException();
					i = parcel1.readInt();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
				return i;
			}

			public void unregister(DataCallback datacallback)
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					// Code 5008 maps to unregister; only the binder is sent.
					remote.transact(5008, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void unregisterWithPriority(DataCallback datacallback, int i)
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					// The priority is written after the binder, as the stub's case 5007 expects.
					parcel.writeInt(i);
					remote.transact(5007, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void cancel(DataCallback datacallback) throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					IBinder ibinder;
					if (datacallback != null)
						ibinder = datacallback.asBinder();
					else
						ibinder = null;
					parcel.writeStrongBinder(ibinder);
					// Code 5009 maps to cancel in the stub.
					remote.transact(5009, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

		}

	}

}
