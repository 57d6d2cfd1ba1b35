/*
 * Carries one reportResult callback across a Binder: a request code, a result code and an optional
 * Bundle. Stub unpacks incoming transaction 1 and calls the subclass's reportResult, while Proxy
 * packs the same fields in the same order and sends them to a remote binder. asInterface chooses
 * between the local object and a Proxy. Both sides build their interface descriptor at run time
 * with their own decodeString and byte table.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback5 extends IInterface {
	public void reportResult(int requestCode, int result, Bundle bundle) throws RemoteException;

	public static abstract class Stub extends Binder implements ResultCallback5 {
		/**
		 * Returns null for a null binder. If queryLocalInterface finds an instance of this
		 * interface in the same process, it returns that object directly; otherwise it wraps the
		 * binder in a Proxy.
		 */
		public static ResultCallback5 asInterface(IBinder obj) {
			if(obj == null) return null;
			int descriptorIndex = descriptorData[9] - 1;
			IInterface localInterface = obj.queryLocalInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
			if((localInterface != null) && ((localInterface instanceof ResultCallback5))) return (ResultCallback5)localInterface;
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// This is IBinder.INTERFACE_TRANSACTION, which answers a descriptor query by writing
			// the descriptor into the reply.
			case 1598968902: {
				int descriptorIndex = descriptorData[9] - 1;
				reply.writeString(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				return true;
			}
			case 1: {
				int descriptorIndex = descriptorData[9] - 1;
				// The caller's token is checked before any field is read. Fields are then read in
				// the Proxy's write order, and a nonzero flag int means a Bundle follows.
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				int requestCode = data.readInt();
				int result = data.readInt();
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				reportResult(requestCode, result, bundle);
				reply.writeNoException();
				return true;
			}
			}
		}

		static class Proxy implements ResultCallback5 {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void reportResult(int requestCode, int result, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					int descriptorIndex = descriptorData[9] - 1;
					data.writeInterfaceToken(decodeString(descriptorIndex, descriptorIndex, descriptorData[63]).intern());
					data.writeInt(requestCode);
					data.writeInt(result);
					if(bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags 0 make the call wait for the reply. readException rethrows any
					// exception the remote side wrote, and the finally block recycles both pooled
					// parcels even then.
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private static final byte[] descriptorData = {5, -78, -119, 40, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 23, -10, 1, 8, -14, 71, -58, -4, -5, 16, -12, 5, 14, -10, 63, -26, -13, -9, -10, 1, 8, -14, 44, -36, -5, 16, -12, 5, 14, -10, 26, -17, -12, -3, 14, 7, -1, 35, -29, -10, 1, 11, 2, -1, -7, -7};
			private static int decodeKey = 13;

			// Rebuilds a string from the encoded byte table.
			private static String decodeString(int seed, int length, int offset) {
				// The array is 70 minus three times length long. The first byte is 99 minus four
				// times seed, and each later byte is the previous one minus the next table entry
				// plus one, read from offset plus five onward.
				byte[] key = descriptorData;
				int value = 99 - seed * 4;
				int index = offset + 4;
				int n = 0;
				int len = 70 - length * 3;
				byte[] result = new byte[len];
				if(key == null) {
					value = len + -index + 1;
				}
				while(true) {
					index++;
					result[n++] = (byte)value;
					if(n == len) return new String(result, 0);
					value = value + -key[index] + 1;
				}
			}

		}

		private static final byte[] descriptorData = {108, 38, 57, 73, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 23, -10, 1, 8, -14, 71, -58, -4, -5, 16, -12, 5, 14, -10, 63, -26, -13, -9, -10, 1, 8, -14, 44, -36, -5, 16, -12, 5, 14, -10, 26, -17, -12, -3, 14, 7, -1, 35, -29, -10, 1, 11, 2, -1, -7, -7};
		private static int decodeKey = 141;

		// Rebuilds a string from the encoded byte table.
		private static String decodeString(int seed, int length, int offset) {
			// Here the array is 70 plus three times length long, and the first byte is 99 plus
			// twice seed. Each later byte subtracts the table entry and adds one, starting at
			// index 4 minus four times offset. String(byte[], 0) maps each byte to a char from 0
			// to 255.
			int value = seed * 2 + 99;
			int n = -1;
			int index = 4 - offset * 4;
			int len = length * 3 + 70;
			byte[] key = descriptorData;
			byte[] result = new byte[len];
			int last = len - 1;
			if(key == null) {
				index++;
				value = last + -value + 1;
			}
			while(true) {
				n++;
				result[n] = (byte)value;
				if(n == last) return new String(result, 0);
				byte step = key[index];
				index++;
				value = value + -step + 1;
			}
		}

	}

}
