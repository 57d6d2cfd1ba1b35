/*
 * Carries one Binder call across processes: it sends a wrapper binder, an optional parcelable
 * config, a profile string, a factory binder and an int mode, and it returns a binder created on
 * the far side. The nested Stub handles transaction code 1 in the receiving process. It unpacks
 * the arguments in the same order that the nested Proxy2 packs them on the calling side, then
 * hands them to the implementing openTunnel. Each class rebuilds the interface descriptor at run
 * time from its own byte table rather than holding it as a literal. The two resulting strings must
 * be equal, or the framework's interface check rejects the call.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectionService extends IInterface {
	/**
	 * The Stub subclass implements this in the receiving process. Callers reach it through
	 * whatever Stub.asInterface returns, and transport failures reach them as RemoteException.
	 */
	public IBinder openTunnel(RemoteWrapper wrapper,
			com.google.android.gms.internal.ak config, String profile,
			IAdapterFactory factory, int mode) throws RemoteException;

	static abstract class Stub extends Binder implements ConnectionService {
		/**
		 * Stub rebuilds its descriptor from this table. Its first element also serves as all three
		 * seeds that Stub passes to decode.
		 */
		private static final byte[] encodedDescriptor = { 0, -67, -98, -99, 17,
				3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19, 2, -1, 0,
				-49, 62, 11, 11, -64, 56, 8, 20, -64, 64, 10, 11, -10, 18, 1,
				-8, 16, -57, 58, 14, 2, 1, 14, 11, -65, 32, -3, 40, -18, 25,
				18, -8, 11, 3, 18, -42, 52, -8, 1, 24, 0, 8 };
		private static int _seed = 130;

		/**
		 * Returns null for a null binder. If the binder was attached in this process under the
		 * same descriptor, it returns that object directly. Otherwise it returns a new Proxy2 that
		 * marshals each call into a transaction.
		 */
		public static ConnectionService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			final byte seed = encodedDescriptor[0];
			final IInterface local = binder.queryLocalInterface(decode(seed,
					seed, seed).intern());
			// The instanceof test rejects a local object that is registered under this descriptor
			// but does not implement this interface.
			if (local != null && local instanceof ConnectionService) {
				return (ConnectionService) local;
			}
			return new Proxy2(binder);
		}

		// Decodes the interface descriptor from the encoded table.
		private static String decode(final int indexSeed, final int lengthSeed,
				final int valueSeed) {
			// The value starts at 3*valueSeed+99, and each later byte adds the next table entry
			// minus 5. The walk starts at index 3*indexSeed+4, and the output is 60-2*lengthSeed
			// bytes long. The table must hold at least start+length-1 entries, or the loop throws
			// ArrayIndexOutOfBoundsException.
			int value = valueSeed * 3 + 99;
			final byte[] table = Stub.encodedDescriptor;
			int pos = 0;
			final int length = 60 - lengthSeed * 2;
			int index = indexSeed * 3 + 4;
			final byte[] out = new byte[length];
			if (table == null) {
				value = value + length - 5;
				++index;
			}
			while (true) {
				// The cast keeps only the low 8 bits of the running sum, so a total of 130 is
				// stored as -126.
				out[pos++] = (byte) value;
				if (pos == length) {
					break;
				}
				value += table[index] - 5;
				++index;
			}
			// This deprecated constructor uses 0 as the high byte, so each byte becomes one char
			// from 0 to 255.
			return new String(out, 0);
		}

		public boolean onTransact(final int code, final Parcel data,
				final Parcel reply, final int flags) throws RemoteException {
			switch (code) {
			case 1: {
				final byte seed = encodedDescriptor[0];
				// A caller whose token differs from the rebuilt descriptor makes this throw before
				// any argument is read.
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				// Java evaluates arguments left to right, so these reads consume the parcel in
				// exactly the order Proxy2.openTunnel writes it: wrapper binder, presence flag and
				// config, profile, factory binder, mode.
				final IBinder tunnel = this.openTunnel(
						RemoteWrapper.Stub.asInterface(data.readStrongBinder()),
						(0 != data.readInt()) ? com.google.android.gms.internal.ak.CREATOR
								.ˊ(data) : null,
						data.readString(),
						IAdapterFactory.Stub.asInterface(data
								.readStrongBinder()), data.readInt());
				// The no-exception header must come before the result, because the proxy's
				// readException consumes it before reading the binder.
				reply.writeNoException();
				reply.writeStrongBinder(tunnel);
				return true;
			}
			// This is the value of IBinder.INTERFACE_TRANSACTION. It is answered with the
			// descriptor alone and no interface check.
			case 1598968902: {
				final byte seed = encodedDescriptor[0];
				reply.writeString(decode(seed, seed, seed)
						.intern());
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		static class Proxy2 implements ConnectionService {
			private static final byte[] encodedDescriptor = { 33, -75, 101, 59,
					-17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19,
					-2, 1, 0, 49, -62, -11, -11, 64, -56, -8, -20, 64, -64,
					-10, -11, 10, -18, -1, 8, -16, 57, -58, -14, -2, -1, -14,
					-11, 65, -32, 3, -40, 18, -25, -18, 8, -11, -3, -18, 42,
					-52, 8, -1, -24, 0, -8 };
			private static int _seed = 189;
			/**
			 * This is the other process's binder, and every call goes out through it.
			 */
			private IBinder remote;

			Proxy2(final IBinder remote) {
				this.remote = remote;
			}

			// Decodes the interface descriptor from the encoded table.
			private static String decode(final int indexSeed, final int valueSeed,
					final int lengthSeed) {
				// This uses the same running-sum scheme as Stub.decode, with three differences: it
				// starts reading at indexSeed+5 because index is bumped before each read, it
				// subtracts each entry, and its length is 4*lengthSeed+60.
				final byte[] table = Proxy2.encodedDescriptor;
				int index = indexSeed + 4;
				int pos = 0;
				int value = valueSeed * 3 + 99;
				final int length = lengthSeed * 4 + 60;
				final byte[] out = new byte[length];
				final int last = length - 1;
				if (table == null) {
					value = last - value - 5;
				}
				while (true) {
					index++;
					out[pos] = (byte) value;
					if (pos++ == last) {
						break;
					}
					value += -table[index] - 5;
				}
				return new String(out, 0);
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public IBinder openTunnel(final RemoteWrapper wrapper,
					final com.google.android.gms.internal.ak config,
					final String profile, final IAdapterFactory factory,
					final int mode) throws RemoteException {
				// Both parcels come from the framework pool. They are returned in the finally
				// block even when transact or readException throws.
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(decode(
							Proxy2.encodedDescriptor[35],
							Proxy2.encodedDescriptor[20],
							Proxy2.encodedDescriptor[20]).intern());
					IBinder wrapperBinder;
					if (wrapper != null) {
						wrapperBinder = wrapper.asBinder();
					} else {
						wrapperBinder = null;
					}
					// A null wrapper is sent as a null binder.
					data.writeStrongBinder(wrapperBinder);
					// The marker 1 precedes the parcelable, while a lone 0 stands for null. Stub's
					// onTransact checks this marker before calling the creator.
					if (config != null) {
						data.writeInt(1);
						config.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(profile);
					IBinder factoryBinder;
					if (factory != null) {
						factoryBinder = factory.asBinder();
					} else {
						factoryBinder = null;
					}
					data.writeStrongBinder(factoryBinder);
					data.writeInt(mode);
					// Flags 0 makes this a blocking two-way call, so the reply is filled when
					// transact returns.
					this.remote.transact(1, data, reply, 0);
					// Rethrows any exception the remote implementation reported in the reply
					// header. It must run before the binder is read.
					reply.readException();
					return reply.readStrongBinder();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
