/*
 * Defines a Binder interface of twelve callback methods, plus the two classes that carry those
 * calls between processes. Stub is subclassed on the receiving side. Its constructor registers the
 * object under a decoded interface token. Its onTransact reads each transaction code, checks the
 * token, unpacks any argument, calls the matching method and writes the reply. asInterface gives
 * callers either the local object or a Proxy2 that turns each call into a blocking transact. Both
 * sides must agree on the transaction codes and on the token string, which each side decodes from
 * its own byte table.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppControllerClientCallbacks extends IInterface
{
	void onStart() throws RemoteException;

	void onStop() throws RemoteException;

	void setEnabled(boolean enabled) throws RemoteException;

	void onPause() throws RemoteException;

	void onFailure() throws RemoteException;

	void onCancel() throws RemoteException;

	void onUpdate() throws RemoteException;

	void onRefresh() throws RemoteException;

	/**
	 * isRunning is the only method with a result, and it crosses the process boundary as an int, 1
	 * for true and 0 for false.
	 */
	boolean isRunning() throws RemoteException;

	void onConnected() throws RemoteException;

	/**
	 * The string goes through Parcel.writeString and readString, so a null message arrives as
	 * null.
	 */
	void onMessage(String message) throws RemoteException;

	void setActive(boolean active) throws RemoteException;

	public static abstract class Stub extends Binder implements AppControllerClientCallbacks
	{
		/**
		 * Proxy2 sends these codes and onTransact switches on them, so changing one side without
		 * the other sends calls to the wrong method. The values cover 1 to 12, each used once.
		 */
		static final int TRANSACTION_isRunning = 12;
		static final int TRANSACTION_onCancel = 8;
		static final int TRANSACTION_onConnected = 2;
		static final int TRANSACTION_onFailure = 5;
		static final int TRANSACTION_onMessage = 1;
		static final int TRANSACTION_onPause = 4;
		static final int TRANSACTION_onRefresh = 9;
		static final int TRANSACTION_onStart = 10;
		static final int TRANSACTION_onStop = 3;
		static final int TRANSACTION_onUpdate = 11;
		static final int TRANSACTION_setActive = 6;
		static final int TRANSACTION_setEnabled = 7;
		private static final String DESCRIPTOR = "com.norritro.android.ipc.iface.IAppControllerClientCallbacks";
		private static int sKey = 208;
		private static final byte[] ENCODED_DATA = { 5, -78, -119, 40, 19, 5, -56, 59, 17, 16, -9, 4, 20, 16, -67, 58, 20, -3, 21, 4, 1, 2, -47, 66, 14, -6, -46, 66, 4, 2, 9, 9, -48, 34, -1, 54, 7, -38, 51, 6, 13, 5, 4, 4, 7, 0, 20, -40, 48, 4, 3, 16, 13, -42, 37, 18, 7, -3, 6, 9, 15, 15 };

		public Stub()
		{
			// Registering under the decoded token is what lets queryLocalInterface in asInterface
			// return this object directly when caller and callee share a process.
			attachInterface(this, decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
		}

		public static AppControllerClientCallbacks asInterface(IBinder binder)
		{
			AppControllerClientCallbacks result;
			// A null binder gives a null result rather than a proxy.
			if (binder == null)
				result = null;
			else
			{
				IInterface iin = binder.queryLocalInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
				// A local object of another interface type under the same token fails the
				// instanceof test and is wrapped in a Proxy2 instead.
				if ((iin != null) && ((iin instanceof AppControllerClientCallbacks)))
					result = (AppControllerClientCallbacks) iin;
				else
					result = new Proxy2(binder);
			}
			return result;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// The variable bool does two jobs: it holds the unpacked boolean argument for
			// setActive and setEnabled, and it holds the return value that says the code was
			// handled.
			boolean bool = false;
			switch (code)
			{
				default:
					// Unknown codes go to Binder.onTransact, whose result becomes the return
					// value.
					bool= super.onTransact(code, data, reply, flags);
					break;
				// This value is IBinder.INTERFACE_TRANSACTION. It is answered with the token and
				// skips enforceInterface, so a caller can ask for the descriptor without already
				// knowing it.
				case 1598968902:
					reply.writeString(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					bool = true;
					break;
				case TRANSACTION_onMessage:
					// Parcel.enforceInterface throws SecurityException when the sender's token
					// differs from this one, so the method is never called with mismatched data.
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onMessage(data.readString());
					// writeNoException marks a successful reply, and that is what lets the proxy's
					// readException return normally.
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onConnected:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onConnected();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onStop:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onStop();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onPause:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onPause();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onFailure:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onFailure();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_setActive:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					// bool is still false here, so any nonzero int becomes true and zero stays
					// false. For example, Proxy2.setActive(true) writes 1, and the stub passes
					// true to setActive.
					if (data.readInt() != 0)
						bool = true;
					setActive(bool);
					reply.writeNoException();
					// Reassigned after the call, so a false argument doesn't make onTransact
					// report the code as unhandled.
					bool = true;
					break;
				case TRANSACTION_setEnabled:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					if (data.readInt() != 0)
						bool = true;
					setEnabled(bool);
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onCancel:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onCancel();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onRefresh:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onRefresh();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onStart:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onStart();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_onUpdate:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					onUpdate();
					reply.writeNoException();
					bool = true;
					break;
				case TRANSACTION_isRunning:
					data.enforceInterface(decodeString(ENCODED_DATA[45], ENCODED_DATA[45], ENCODED_DATA[45]).intern());
					bool = isRunning();
					// The result is written after writeNoException, the same order in which
					// Proxy2.isRunning calls readException and then readInt.
					reply.writeNoException();
					if (bool)
						bool = true;
					reply.writeInt(bool ? 1 : 0);
					bool = true;
					break;
			}
			return bool;
		}

		// Decodes an obfuscated string from the encoded byte table.
		private static String decodeString(int base, int offset, int size)
		{
			// The string is built byte by byte. Its length is 59 plus four times size. The first
			// byte is 99 plus four times base. Each later byte adds the next table entry minus 7,
			// starting at index 4 minus twice offset, because j begins one below that index. The
			// (byte) cast keeps only the low 8 bits of each running sum.
			int i = 59 + 4 * size;
			int j = 3 - offset * 2;
			int k = 99 + base * 4;
			byte[] source = ENCODED_DATA;
			int m = 0;
			byte[] out = new byte[i];
			int n = i - 1;
			int next;
			if (source == null)
			{
				k = n + k - 7;
			}
			while (true)
			{
				out[m] = (byte) k;
				if (m == n)
					return new String(out, 0);
				m++;
				next = j + 1;
				k += source[next] - 7;
				j = next;
			}
		}

		/**
		 * Proxy2 is the client half. Each method packs the token and its argument into a Parcel,
		 * sends it with the matching Stub code to the remote binder, and unpacks the reply.
		 */
		static class Proxy2 implements AppControllerClientCallbacks
		{
			private static int sProxyKey = 5;
			private static final byte[] ENCODED_PROXY_DATA = { 33, -75, 101, 59, -19, -5, 56, -59, -17, -16, 9, -4, -20, -16, 67, -58, -20, 3, -21, -4, -1, -2, 47, -66, -14, 6, 46, -66, -4, -2, -9, -9, 48, -34, 1, -54, -7, 38, -51, -6, -13, -5, -4, -4, -7, 0, -20, 40, -48, -4, -3, -16, -13, 42, -37, -18, -7, 3, -6, -9, -15, -15 };

			private IBinder mRemote;

			Proxy2(IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				// Returns the remote binder rather than this object, so passing the proxy on hands
				// over the real remote endpoint.
				return this.mRemote;
			}

			public String getDescriptor()
			{
				return decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
			}

			@Override
			public boolean isRunning() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean bool = false;
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					// Flags 0 make this a two-way call, so the thread waits until the other side
					// finishes onTransact.
					this.mRemote.transact(Stub.TRANSACTION_isRunning, data, reply, 0);
					// readException rethrows any exception the other side reported instead of
					// writeNoException, before the result is read.
					reply.readException();
					int i = reply.readInt();
					bool = false;
					// As in the stub, any nonzero int is read as true.
					if (i != 0)
						bool = true;
					return bool;
				}
				finally
				{
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onCancel() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onCancel, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onConnected() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onConnected, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onFailure() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onFailure, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onMessage(String message) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					// The message follows the token, matching the stub, which enforces the token
					// first and then calls readString.
					data.writeString(message);
					this.mRemote.transact(Stub.TRANSACTION_onMessage, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onPause() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onPause, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onRefresh() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onRefresh, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onStart() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onStart, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onStop() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onStop, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onUpdate() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					this.mRemote.transact(Stub.TRANSACTION_onUpdate, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setActive(boolean active) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					// The boolean is sent as 1 or 0, because the stub reads it back with readInt.
					data.writeInt(active ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_setActive, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setEnabled(boolean enabled) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					String str = decodeString(ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45], ENCODED_PROXY_DATA[45]).intern();
					data.writeInterfaceToken(str);
					data.writeInt(enabled ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_setEnabled, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			// Decodes an obfuscated string from the encoded byte table.
			private static String decodeString(int offset, int base, int size)
			{
				// The length is 59 plus three times size. The first byte is 99 minus four times
				// base. Each later byte subtracts the table entry at index 4 plus four times
				// offset (and onward) and then subtracts 7. The bytes become chars as in the
				// stub's decoder.
				int i = 59 + 3 * size;
				int j = 0;
				int k = 4 + offset * 4;
				byte[] source = ENCODED_PROXY_DATA;
				int m = 99 - base * 4;
				byte[] out = new byte[i];
				if (source == null)
				{
					k++;
					m = i + -m - 7;
				}
				while (true)
				{
					out[j] = (byte) m;
					j++;
					if (j == i)
						return new String(out, 0);
					byte b = source[k];
					k++;
					m = m + -b - 7;
				}
			}
		}
	}
}
