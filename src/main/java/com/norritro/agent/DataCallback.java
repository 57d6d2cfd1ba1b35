/*
 * Defines a callback contract carried over Android Binder IPC, with a local stub that unpacks
 * incoming transactions and a proxy that packs outgoing calls for a remote binder. A holder of an
 * IBinder goes through DataCallbackStub.asInterface, which returns the in-process object when the
 * binder has one registered under the descriptor and otherwise wraps the binder in
 * DataCallbackProxy. Each proxy method writes an interface token, then its arguments, then sends a
 * fixed transaction code; the stub's onTransact checks the token, reads the arguments back in the
 * same order and calls the matching abstract method. Stub and proxy each compute the descriptor at
 * call time with their own decodeString over their own byte table.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

public interface DataCallback extends IInterface {
	void onComplete() throws RemoteException;

	void onStatus(int s) throws RemoteException;

	void onProgress(int p, int t) throws RemoteException;

	void onDataReady(int status, DataHolder data) throws RemoteException;

	void onData(DataHolder data) throws RemoteException;

	public abstract class DataCallbackStub extends Binder implements
			DataCallback {

		private static int keyOffset = 56;

		private static final byte[] descriptorData = { 92, -32, -25, -70, 17, 3,
				-58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19, 2, -1, 0,
				-49, 62, 11, 11, -64, 56, 20, 5, 8, 6, -14, 24, -10, -50, 64,
				10, 11, -10, 18, 1, -8, 16, -57, 32, -3, 52, 5, -24, 38, -14,
				24, -10, -29, 35, 16, 5, -5, 4, 7, 13, 13 };

		public DataCallbackStub() {
			// Registering this object under the descriptor lets queryLocalInterface in asInterface
			// return it directly when caller and callback share a process.
			attachInterface((IInterface) this,
					decodeString(descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
		}

		// Decodes a string from the encoded byte table.
		private static String decodeString(int i, int j, int k) {
			int l = 0;
			// Table reads start at index 4 - 2i, so i = 1 would start reading at index 2.
			int i1 = 4 - i * 2;
			// The output holds 2k + 59 bytes; k = 1 gives 61.
			int j1 = k * 2 + 59;
			byte abyte1[] = new byte[j1];
			// The first byte is 4j + 99 cast to a byte, and each later byte is the previous
			// running value plus the current table entry minus 5.
			int k1 = j * 4 + 99;
			byte abyte0[] = descriptorData;
			if (abyte0 == null) {
				k1 = i1 + j1 - 5;
				i1++;
			}
			for (;;) {
				abyte1[l] = (byte) k1;
				// Stops once j1 bytes are written, so j1 - 1 table entries are read and they must
				// lie inside descriptorData.
				if (++l == j1)
					break;
				k1 += abyte0[i1] - 5;
				i1++;
			}
			// This String constructor sets each char's high byte to 0, so byte b becomes the char
			// (b & 0xff) with no charset involved.
			return new String(abyte1, 0);
		}

		public static DataCallback asInterface(IBinder ibinder) {
			// A null binder gives a null callback, which the service stub passes on unchanged.
			if (ibinder == null)
				return null;
			IInterface iinterface = ibinder.queryLocalInterface(decodeString(
					descriptorData[20], descriptorData[20], descriptorData[20])
					.intern());
			if (iinterface != null && (iinterface instanceof DataCallback))
				return (DataCallback) iinterface;
			return new DataCallbackProxy(ibinder);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Codes must match those the proxy sends: 5001 onDataReady, 5002 onData, 5003 onProgress,
		 * 5004 onComplete, 5005 onStatus. Handled codes return true, and any other code goes to
		 * Binder.onTransact.
		 */
		public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
				throws RemoteException {
			boolean flag;
			DataHolder dataholder;
			flag = false;
			dataholder = null;
			switch (i) {
			default:
				flag = super.onTransact(i, parcel, parcel1, j);
				break;

			case 5004:
				// enforceInterface compares the caller's token with the descriptor and throws
				// SecurityException on a mismatch, before any argument is read.
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				onComplete();
				// Marks the reply as successful, so the proxy's readException returns normally.
				parcel1.writeNoException();
				flag = true;
				break;

			case 5005: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				int j5 = parcel.readInt();
				onStatus(j5);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			// The platform's INTERFACE_TRANSACTION code: it replies with the descriptor and,
			// unlike the other cases, reads no token.
			case 1598968902: {
				parcel1.writeString(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				flag = true;
				break;
			}

			case 5001: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				int i4 = parcel.readInt();
				int j4 = parcel.readInt();
				// An int flag comes before the holder: nonzero means a DataHolder follows, and
				// zero means the callback receives null.
				if (j4 != 0)
					dataholder = DataHolder.CREATOR.createFromParcel(parcel);
				onDataReady(i4, dataholder);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5002: {
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				int k3 = parcel.readInt();
				if (k3 != 0)
					dataholder = DataHolder.CREATOR.createFromParcel(parcel);
				onData(dataholder);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			case 5003:
				parcel.enforceInterface(decodeString(descriptorData[20],
						descriptorData[20], descriptorData[20]).intern());
				// Reads follow the proxy's write order, first value then total; swapping them
				// would swap the two arguments.
				int k = parcel.readInt();
				int l = parcel.readInt();
				onProgress(k, l);
				parcel1.writeNoException();
				flag = true;
				break;
			}

			return flag;
		}

		static class DataCallbackProxy implements DataCallback {

			private static int keyOffset = 91;

			private static final byte[] descriptorData = { 51, 33, -103, -1, 17,
					3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19, 2, -1,
					0, -49, 62, 11, 11, -64, 56, 20, 5, 8, 6, -14, 24, -10, -50,
					64, 10, 11, -10, 18, 1, -8, 16, -57, 32, -3, 52, 5, -24, 38,
					-14, 24, -10, -29, 35, 16, 5, -5, 4, 7, 13, 13 };

			/**
			 * Binder of the receiving side; every call is sent through it and asBinder returns it.
			 */
			private IBinder remote;

			DataCallbackProxy(IBinder ibinder) {
				remote = ibinder;
			}

			// Decodes a string from the encoded byte table.
			private static String decodeString(int i, int j, int k) {
				// Same scheme as the stub's decoder but with the arguments in other roles: length
				// 2i + 59, first byte 2k + 99, reads from index 4 - 2j.
				byte abyte1[] = new byte[i * 2 + 59];
				int val = k * 2 + 99;
				byte abyte0[] = descriptorData;

				int pos = 0;
				int pos2 = abyte1.length - 1;
				int j1 = 4 - j * 2;

				if (abyte0 == null) {
					val += j1 - 5;
					j1++;
				}
				for (;;) {

					abyte1[pos] = (byte) val;
					if (pos == pos2) {
						break;
					}
					pos++;
					val += abyte0[j1] - 5;
					j1++;
				}
				return new String(abyte1, 0);
			}

			public IBinder asBinder() {
				return remote;
			}

			public void onComplete() throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				try {
					// The token must equal the string the stub enforces, or the remote side throws
					// SecurityException.
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					// Flag 0 makes this a two-way call that blocks until the stub has replied.
					remote.transact(5004, parcel, parcel1, 0);
					// Rethrows any exception the stub recorded in the reply.
					parcel1.readException();
				} finally {
					// Both parcels return to the pool even when transact or readException throws.
					parcel1.recycle();
					parcel.recycle();
				}

			}

			public void onStatus(int i) throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					parcel.writeInt(i);
					remote.transact(5005, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void onProgress(int i, int j) throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					parcel.writeInt(i);
					parcel.writeInt(j);
					remote.transact(5003, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}

			}

			public void onDataReady(int i, DataHolder dataholder)
					throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					parcel.writeInt(i);
					// Writes the 1/0 presence flag that the stub reads to decide whether to
					// unparcel a DataHolder.
					if (dataholder != null) {
						parcel.writeInt(1);
						dataholder.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					remote.transact(5001, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void onData(DataHolder dataholder) throws RemoteException {
				Parcel parcel = android.os.Parcel.obtain();
				Parcel parcel1 = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(decodeString(
							descriptorData[20], descriptorData[20],
							descriptorData[20]).intern());
					if (dataholder != null) {
						parcel.writeInt(1);
						dataholder.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					remote.transact(5002, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}

			}

		}

	}

}
