/*
 * Carries five wallet callbacks across a Binder under one descriptor. The transaction codes are 1
 * for a masked wallet, 2 for a full wallet, 3 for a boolean result, 4 for completion and 5 for a
 * status with a payload. Stub registers itself under the descriptor, then unpacks each code and
 * calls the matching abstract method. Proxy writes the same fields in the same order and sends
 * them with that code. Each optional parcelable travels behind an int flag, 1 when present and 0
 * when absent, which the reader checks before unparcelling. The descriptor is built at run time by
 * decodeString.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;

public interface WalletCallbacks extends IInterface {
	public void onFullWallet(int requestCode, FullWallet fullWallet, Bundle bundle);
	public void onMaskedWallet(int requestCode, MaskedWallet maskedWallet, Bundle bundle);
	public void onComplete(int requestCode, Bundle bundle) throws RemoteException;
	public void onBooleanResult(int requestCode, boolean result, Bundle bundle) throws RemoteException;
	public void onStatusResult(Status status, com.google.android.gms.internal.ix payload, Bundle bundle) throws RemoteException;

	public static abstract class Stub extends Binder implements WalletCallbacks {
		public Stub() {
			// attachInterface makes queryLocalInterface return this object for the descriptor.
			// That lets asInterface hand back the stub itself within the same process instead of
			// building a Proxy.
			int descriptorIndex = descriptorData[9] - 1;
			attachInterface(this, decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
		}

		/**
		 * Returns null for a null binder and the local object when one implementing this interface
		 * is attached. Any other binder is wrapped in a Proxy.
		 */
		public static WalletCallbacks asInterface(IBinder obj) {
			if(obj == null) return null;
			int descriptorIndex = descriptorData[9] - 1;
			IInterface localInterface = obj.queryLocalInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
			if((localInterface != null) && ((localInterface instanceof WalletCallbacks))) return (WalletCallbacks)localInterface;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// This is IBinder.INTERFACE_TRANSACTION, which replies with the descriptor string.
			case 1598968902: {
				int descriptorIndex = descriptorData[9] - 1;
				reply.writeString(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				return true;
			}
			// Code 1 carries the masked wallet, matching the 1 sent by Proxy.onMaskedWallet. The
			// order is request code, wallet flag and wallet, then bundle flag and bundle.
			case 1: {
				int descriptorIndex = descriptorData[9] - 1;
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				int requestCode = data.readInt();
				MaskedWallet maskedwallet = null;
				if(0 != data.readInt()) maskedwallet = (MaskedWallet)MaskedWallet.CREATOR.createFromParcel(data);
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				onMaskedWallet(requestCode, maskedwallet, bundle);
				reply.writeNoException();
				return true;
			}
			// Code 2 carries the full wallet with the same layout as code 1. A zero flag leaves
			// that argument null when the callback runs.
			case 2: {
				int descriptorIndex = descriptorData[9] - 1;
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				int requestCode = data.readInt();
				FullWallet fullwallet = null;
				if(0 != data.readInt()) fullwallet = (FullWallet)FullWallet.CREATOR.createFromParcel(data);
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				onFullWallet(requestCode, fullwallet, bundle);
				reply.writeNoException();
				return true;
			}
			case 3: {
				int descriptorIndex = descriptorData[9] - 1;
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				int requestCode = data.readInt();
				// Any nonzero int reads as true, and the Proxy writes 1 or 0.
				boolean result = 0 != data.readInt();
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				onBooleanResult(requestCode, result, bundle);
				reply.writeNoException();
				return true;
			}
			// Code 4 has only a request code and an optional Bundle.
			case 4: {
				int descriptorIndex = descriptorData[9] - 1;
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				int requestCode = data.readInt();
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				onComplete(requestCode, bundle);
				reply.writeNoException();
				return true;
			}
			// Code 5 carries no request code, only three optional parcelables in the order status,
			// payload, bundle. Status is built through its CREATOR's ˊ method and the payload
			// through ix's CREATOR.
			case 5: {
				int descriptorIndex = descriptorData[9] - 1;
				data.enforceInterface(decodeString(descriptorIndex, descriptorIndex, descriptorIndex).intern());
				Status status = null;
				if(0 != data.readInt()) status = Status.CREATOR.ˊ(data);
				com.google.android.gms.internal.ix payload = null;
				if(0 != data.readInt()) payload = com.google.android.gms.internal.ix.CREATOR.createFromParcel(data);
				Bundle bundle = null;
				if(0 != data.readInt()) bundle = Bundle.CREATOR.createFromParcel(data);
				onStatusResult(status, payload, bundle);
				reply.writeNoException();
				return true;
			}
			}
		}

		static class Proxy implements WalletCallbacks {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onFullWallet(int requestCode, FullWallet fullWallet, Bundle bundle) {
				// The interface method declares no checked exception, so any throwable from
				// transact or readException is rethrown unchanged through sneakyThrow. Callers
				// still receive the original RemoteException.
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						// The descriptor arguments come from this Proxy's own table. This
						// decodeString takes (seed, offset, length), while the Stub's version
						// takes (length, offset, seed).
						int seed = descriptorData[55] - 1;
						byte base = descriptorData[9];
						data.writeInterfaceToken(decodeString(seed, base, base + 1).intern());
						data.writeInt(requestCode);
						if(fullWallet != null) {
							data.writeInt(1);
							fullWallet.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
						if(bundle != null) {
							data.writeInt(1);
							bundle.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
						// Code 2 must match the full-wallet case in Stub.onTransact; sending a
						// different code would route the wallet to the wrong callback.
						remote.transact(2, data, reply, 0);
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch(Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			@Override
			public void onMaskedWallet(int requestCode, MaskedWallet maskedWallet, Bundle bundle) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						int seed = descriptorData[55] - 1;
						byte base = descriptorData[9];
						data.writeInterfaceToken(decodeString(seed, base, base + 1).intern());
						data.writeInt(requestCode);
						if(maskedWallet != null) {
							data.writeInt(1);
							maskedWallet.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
						if(bundle != null) {
							data.writeInt(1);
							bundle.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
						// Code 1 pairs with the masked-wallet case, so each flag and parcel must
						// be written in the order that case reads them.
						remote.transact(1, data, reply, 0);
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch(Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			@Override
			public void onComplete(int requestCode, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					int seed = descriptorData[55] - 1;
					byte base = descriptorData[9];
					data.writeInterfaceToken(decodeString(seed, base, base + 1).intern());
					data.writeInt(requestCode);
					if(bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 4 pairs with the completion case, which reads only the request code and
					// the bundle.
					remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onBooleanResult(int requestCode, boolean result, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					int seed = descriptorData[55] - 1;
					byte base = descriptorData[9];
					data.writeInterfaceToken(decodeString(seed, base, base + 1).intern());
					data.writeInt(requestCode);
					// The boolean goes as 1 or 0 because Parcel carries it as an int here, and the
					// receiver treats any nonzero value as true.
					data.writeInt(result ? 1 : 0);
					if(bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 3 pairs with the boolean-result case.
					remote.transact(3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onStatusResult(Status status, com.google.android.gms.internal.ix payload, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					int seed = descriptorData[55] - 1;
					byte base = descriptorData[9];
					data.writeInterfaceToken(decodeString(seed, base, base + 1).intern());
					// No request code is written for this callback. The status flag comes first,
					// then the payload and bundle, matching case 5.
					if(status != null) {
						data.writeInt(1);
						status.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if(payload != null) {
						data.writeInt(1);
						payload.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if(bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 5 pairs with the status case; readException then surfaces any error the
					// remote side reported.
					remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			// Rethrows any throwable, checked ones included, without declaring it.
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}

			private static final byte[] descriptorData = {112, 31, 96, -42, 11, -3, -64, 56, 7, -1, -9, 4, -8, -56, 50, 12, -11, 13, -4, -7, -6, -55, 56, 5, 5, -70, 72, -23, 10, -1, -8, 14, -71, 58, 4, 5, -16, 12, -5, -14, 10, -63, 26, 13, 9, 10, -1, -8, 14, -34, 17, 12, 3, -14, -7, 1, -35, 29, 10, -1, -11, -2, 1, 7, 7};
			private static int decodeKey = 110;

			// Rebuilds a string from the encoded byte table.
			private static String decodeString(int seed, int offset, int length) {
				// The array is 62 plus three times length long, and the first byte is 99 plus
				// three times seed. Each later byte adds the next table entry plus one, reading
				// from offset plus five onward.
				int index = offset + 4;
				int value = seed * 3 + 99;
				byte[] key = descriptorData;
				int n = 0;
				int len = length * 3 + 62;
				byte[] result = new byte[len];
				int last = len - 1;
				if(key == null) {
					value = last + value + 1;
				}
				while(true) {
					index++;
					result[n] = (byte)value;
					if(n == last) return new String(result, 0);
					n++;
					value = value + key[index] + 1;
				}
			}

		}

		private static final byte[] descriptorData = {44, -57, -59, -16, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 23, -10, 1, 8, -14, 71, -58, -4, -5, 16, -12, 5, 14, -10, 63, -26, -13, -9, -10, 1, 8, -14, 34, -17, -12, -3, 14, 7, -1, 35, -29, -10, 1, 11, 2, -1, -7, -7};
		private static int decodeKey = 196;

		// Rebuilds a string from the encoded byte table.
		private static String decodeString(int length, int offset, int seed) {
			// The array is 62 minus twice length long, so length must stay below 31 or the
			// allocation or first write throws. The first byte is 99 plus four times seed, and
			// index is raised before each read, so reading starts at 4 minus four times offset.
			// Each later byte is the previous one minus that entry plus one.
			int n = 0;
			int value = seed * 4 + 99;
			int len = 62 - length * 2;
			int index = 3 - offset * 4;
			byte[] key = descriptorData;
			byte[] result = new byte[len];
			int last = len - 1;
			if(key == null) {
				value = value + -index + 1;
			}
			while(true) {
				index++;
				result[n] = (byte)value;
				if(n++ == last) return new String(result, 0);
				value = value + -key[index] + 1;
			}
		}

	}

}
