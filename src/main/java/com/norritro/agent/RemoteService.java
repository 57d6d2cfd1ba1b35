/*
 * Declares fourteen Binder calls for driving a remote session. There are lifecycle commands with
 * no arguments, queries that return a boolean, a session binder or an optional config, setters
 * that take an optional parcelable, and three registrations that each pass one binder. Stub maps
 * transaction codes 1 through 14 onto these methods in the receiving process, and Proxy2 sends
 * each call under its matching code from the calling side. The code numbers and argument order on
 * both sides must stay in step, or a call lands on the wrong method or misreads its parcel. As in
 * ConnectionService, both classes rebuild the descriptor from separate byte tables, and the two
 * strings must match for enforceInterface to pass.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
	public void close() throws RemoteException;

	public void disconnect() throws RemoteException;

	public void flush() throws RemoteException;

	public com.google.android.gms.internal.ak getConfig()
			throws RemoteException;

	public RemoteWrapper getSession() throws RemoteException;

	public boolean isActive() throws RemoteException;

	public void registerCallback(Callback3 c) throws RemoteException;

	public void registerListener(AgentService2 l) throws RemoteException;

	public void registerObserver(CallbackRegistry2 o) throws RemoteException;

	public void reset() throws RemoteException;

	public void setConfig(com.google.android.gms.internal.ak config)
			throws RemoteException;

	public void start() throws RemoteException;

	public void stop() throws RemoteException;

	public boolean verify(com.google.android.gms.internal.ah request)
			throws RemoteException;

	static abstract class Stub extends Binder implements RemoteService {
		/**
		 * Stub's own table. Its element 20 is the seed for every decode call Stub makes.
		 */
		private static final byte[] encodedDescriptor = { 65, -122, -53, 120,
				-17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19,
				-2, 1, 0, 49, -62, -11, -11, 64, -56, -8, -20, 64, -64, -10,
				-11, 10, -18, -1, 8, -16, 57, -58, -14, -2, -1, -14, -11, 65,
				-32, 3, -40, 18, -25, -18, 8, -11, -3, -18 };
		private static int _seed = 64;

		/**
		 * Attaching this object under the descriptor is what lets asInterface, when called in the
		 * same process, return the object directly instead of a Proxy2.
		 */
		public Stub() {
			byte seed = encodedDescriptor[20];
			this.attachInterface(this, decode(seed, seed, seed)
					.intern());
		}

		/**
		 * Follows the same three outcomes as ConnectionService.Stub.asInterface: null in, null
		 * out; a same-process object is returned as is; anything else is wrapped in a Proxy2.
		 */
		public static RemoteService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			final byte seed = encodedDescriptor[20];
			final IInterface local = binder.queryLocalInterface(decode(seed,
					seed, seed).intern());
			if (local != null && local instanceof RemoteService) {
				return (RemoteService) local;
			}
			return new Proxy2(binder);
		}

		// Decodes the interface descriptor from the encoded table.
		private static String decode(final int indexSeed, final int valueSeed,
				final int lengthSeed) {
			final byte[] table = Stub.encodedDescriptor;
			// The pre-increment in the loop means the first entry read is at 4-2*indexSeed. A seed
			// above 2 makes that index negative and throws ArrayIndexOutOfBoundsException.
			int index = 3 - indexSeed * 2;
			// Unlike the other decoders, this one subtracts each entry plus 5 from a start of
			// 99-4*valueSeed. With a seed of 1 it would emit 4*1+53 = 57 bytes, reading from index
			// 2 onward.
			int value = 99 - valueSeed * 4;
			final int length = lengthSeed * 4 + 53;
			int pos = 0;
			final byte[] out = new byte[length];
			if (table == null) {
				value = index - length - 5;
			}
			while (true) {
				out[pos++] = (byte) value;
				if (pos == length) {
					break;
				}
				value -= table[++index] + 5;
			}
			// Each byte becomes one char from 0 to 255 because the high byte is 0.
			return new String(out, 0);
		}

		/**
		 * Returning itself means this Stub object is what gets written whenever the interface is
		 * placed in a parcel.
		 */
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(final int code, final Parcel data,
				final Parcel reply, final int flags) throws RemoteException {
			// The default label is listed first, but Java still matches every numbered case before
			// falling back to it.
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case 1: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				// A null session is sent as a null binder rather than failing.
				final RemoteWrapper session = this.getSession();
				reply.writeNoException();
				IBinder binder;
				if (session != null) {
					binder = session.asBinder();
				} else {
					binder = null;
				}
				reply.writeStrongBinder(binder);
				return true;
			}
			case 2: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.start();
				reply.writeNoException();
				return true;
			}
			case 3: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				// Booleans travel as an int, 1 for true and 0 for false. Proxy2 treats any nonzero
				// value as true.
				final boolean active = this.isActive();
				reply.writeNoException();
				int result;
				if (active) {
					result = 1;
				} else {
					result = 0;
				}
				reply.writeInt(result);
				return true;
			}
			case 4: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				com.google.android.gms.internal.ah request;
				// A leading 0 means the caller sent null and no object follows. Any other value
				// means the creator reads the object next.
				if (0 != data.readInt()) {
					request = com.google.android.gms.internal.ah.CREATOR.ˊ(data);
				} else {
					request = null;
				}
				final boolean verify = this.verify(request);
				reply.writeNoException();
				int result;
				if (verify) {
					result = 1;
				} else {
					result = 0;
				}
				reply.writeInt(result);
				return true;
			}
			case 5: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.stop();
				reply.writeNoException();
				return true;
			}
			case 6: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.close();
				reply.writeNoException();
				return true;
			}
			case 7: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				// Only the callback's binder is in the parcel. It is wrapped back into an
				// interface before registerCallback receives it.
				this.registerCallback(Callback3.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case 8: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				// Listeners arrive through AgentService2.AgentServiceStub rather than a nested
				// Stub, so that class is the one to change if the listener type changes.
				this.registerListener(AgentService2.AgentServiceStub.asInterface(data
						.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case 9: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			case 10: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.reset();
				reply.writeNoException();
				return true;
			}
			case 11: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.flush();
				reply.writeNoException();
				return true;
			}
			case 12: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				final com.google.android.gms.internal.ak config = this
						.getConfig();
				reply.writeNoException();
				// The leading 1 or 0 tells Proxy2.getConfig whether an object follows.
				if (config != null) {
					reply.writeInt(1);
					// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a method
					// result.
					config.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case 13: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				com.google.android.gms.internal.ak config;
				if (0 != data.readInt()) {
					config = com.google.android.gms.internal.ak.CREATOR.ˊ(data);
				} else {
					config = null;
				}
				this.setConfig(config);
				reply.writeNoException();
				return true;
			}
			case 14: {
				final byte seed = encodedDescriptor[20];
				data.enforceInterface(decode(seed, seed, seed)
						.intern());
				this.registerObserver(CallbackRegistry2.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			// This is IBinder.INTERFACE_TRANSACTION. It returns the descriptor without checking
			// the caller's token.
			case 1598968902: {
				final byte seed = encodedDescriptor[20];
				reply.writeString(decode(seed, seed, seed)
						.intern());
				return true;
			}
			}
		}

		static class Proxy2 implements RemoteService {
			private static final byte[] encodedDescriptor = { 113, -103, 22,
					32, 17, 3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19,
					2, -1, 0, -49, 62, 11, 11, -64, 56, 8, 20, -64, 64, 10, 11,
					-10, 18, 1, -8, 16, -57, 58, 14, 2, 1, 14, 11, -65, 32, -3,
					40, -18, 25, 18, -8, 11, 3, 18 };
			private static int _seed = 53;
			/**
			 * This is the other process's binder, and all fourteen calls go out through it.
			 */
			private IBinder remote;

			Proxy2(final IBinder remote) {
				this.remote = remote;
			}

			// Decodes the interface descriptor from the encoded table.
			private static String decode(final int valueSeed,
					final int lengthSeed, final int indexSeed) {
				int pos = 0;
				// The index is bumped before each read, so the first entry used is at indexSeed+5.
				// Each later byte adds that entry minus 5 to a start of 99-4*valueSeed.
				int index = indexSeed + 4;
				// A lengthSeed of 2 gives 53-6 = 47 bytes. A lengthSeed of 18 or more gives a
				// negative size, so the array allocation throws NegativeArraySizeException.
				final int length = 53 - lengthSeed * 3;
				final byte[] table = encodedDescriptor;
				int value = 99 - valueSeed * 4;
				final byte[] out = new byte[length];
				if (table == null) {
					value = value + length - 5;
				}
				while (true) {
					index++;
					out[pos++] = (byte) value;
					if (pos == length) {
						break;
					}
					value = value + table[index] - 5;
				}
				return new String(out, 0);
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public void close() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					// Proxy2 draws its seeds from elements 20 and 19 of its own table. The string
					// they produce must equal the one Stub attaches.
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Stub routes code 6 to close, so renumbering either side alone sends the call
					// to another method.
					this.remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void disconnect() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 9 is paired with disconnect in Stub.
					this.remote.transact(9, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void flush() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 11 is paired with flush in Stub.
					this.remote.transact(11, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public com.google.android.gms.internal.ak getConfig()
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 12 reaches Stub's getConfig case, which writes a presence flag before
					// the object.
					this.remote.transact(12, data, reply, 0);
					reply.readException();
					com.google.android.gms.internal.ak config;
					// Reading the flag first keeps the parcel position right when Stub sends only
					// a 0 for a null config.
					if (0 != reply.readInt()) {
						config = com.google.android.gms.internal.ak.CREATOR
								.ˊ(reply);
					} else {
						config = null;
					}
					return config;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public RemoteWrapper getSession() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					this.remote.transact(1, data, reply, 0);
					reply.readException();
					// The binder is wrapped again before it is returned, so callers never handle
					// the raw binder.
					return RemoteWrapper.Stub.asInterface(reply
							.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean isActive() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 3 is isActive; the reply carries one int after the exception header.
					this.remote.transact(3, data, reply, 0);
					reply.readException();
					boolean result = false;
					if (0 != reply.readInt()) {
						result = true;
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerCallback(final Callback3 callback)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					IBinder binder;
					// A null callback is sent as a null binder instead of throwing.
					if (callback != null) {
						binder = callback.asBinder();
					} else {
						binder = null;
					}
					data.writeStrongBinder(binder);
					this.remote.transact(7, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerListener(final AgentService2 listener)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					IBinder binder;
					if (listener != null) {
						binder = listener.asBinder();
					} else {
						binder = null;
					}
					data.writeStrongBinder(binder);
					// Code 8 goes to Stub's registerListener case, which wraps the binder with
					// AgentService2.AgentServiceStub.
					this.remote.transact(8, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerObserver(
					final CallbackRegistry2 observer)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					IBinder binder;
					if (observer != null) {
						binder = observer.asBinder();
					} else {
						binder = null;
					}
					data.writeStrongBinder(binder);
					// Code 14 is the observer registration; codes 7, 8 and 14 each carry exactly
					// one binder.
					this.remote.transact(14, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void reset() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 10 is paired with reset in Stub.
					this.remote.transact(10, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setConfig(final com.google.android.gms.internal.ak config)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Writes the same presence-flag layout that Stub's case 13 reads back before
					// calling setConfig.
					if (config != null) {
						data.writeInt(1);
						config.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(13, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void start() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 2 is paired with start in Stub.
					this.remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void stop() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// Code 5 is paired with stop in Stub.
					this.remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean verify(final com.google.android.gms.internal.ah request)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					final byte seed = encodedDescriptor[20];
					data.writeInterfaceToken(decode(seed, seed,
							encodedDescriptor[19]).intern());
					// The request travels behind a 1 or 0 presence flag, just as the config does.
					if (request != null) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					boolean result = false;
					// Any nonzero int counts as true, matching the 1 Stub writes for a true
					// result.
					if (0 != reply.readInt()) {
						result = true;
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
