/*
 * Declares a two-method Binder callback that delivers a DataHolder: Stub receives calls and Proxy2
 * sends them. asInterface wraps an IBinder, returning the local object when the binder has one and
 * a Proxy2 otherwise. Each Proxy2 method writes the interface token, a presence flag and the
 * holder, then makes a one-way transact with code 1 or 2. Stub.onTransact checks the token, reads
 * the same flag and holder, and dispatches to onDataReady or onDataUpdated.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

public interface DataCallback2 extends IInterface
{
	public static abstract class Stub extends Binder implements DataCallback2
	{
		private static final byte[] encodedBytes =
				{45, 12, 25, 21, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -63,
					-4, 11, 1, -20, 10, -7, 0, 63, -67, 3, 10, -3, -3, -15, 68, -60, -6, -7, 14, -14, 3, 12, -12,
					61, -28, -8, -29, 10, -3, -3, -15, 47, -31, -12, -1, 9, 0, -3, -9, -9};
		private static int seed = 112;

		/**
		 * Casts an IBinder into this interface, generating a proxy if needed.
		 */
		public static DataCallback2 asInterface(IBinder binder)
		{
			if(binder == null)
			{
				return null;
			}
			IInterface iin = binder.queryLocalInterface(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[33]).intern());
			// queryLocalInterface yields an object only for a binder in this process, and the
			// instanceof check rejects a local object of some other interface.
			if(iin != null && iin instanceof DataCallback2)
			{
				return (DataCallback2) iin;
			}
			return new Proxy2(binder);
		}

		/**
		 * Builds 64 - 2*j bytes. The first byte is 99 - 2*i, and each later byte subtracts the
		 * next table entry plus 1, starting at index 4 - 2*k.
		 */
		private static String decodeString(int i, int j, int k)
		{
			byte[] source = encodedBytes;
			int length = 64 - j * 2;
			int value = 99 - i * 2;
			int index = 3 - k * 2;
			int pos = 0;
			byte[] result = new byte[length];
			if(source == null)
			{
				value = value + -index - 1;
			}
			do
			{
				index++;
				int current = pos;
				pos++;
				result[current] = (byte) value;
				if(pos == length)
				{
					return new String(result, 0);
				}
				value = value + -source[index] - 1;
			} while(true);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				// Answers the standard descriptor query with the same descriptor that codes 1 and
				// 2 enforce.
				case INTERFACE_TRANSACTION:
					reply.writeString(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[33]).intern());
					return true;

				case 1:
					data.enforceInterface(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[33]).intern());
					// A leading int of 0 means the sender passed null; any other value means a
					// DataHolder follows and is read through its CREATOR.
					DataHolder dh = 0 != data.readInt() ? DataHolder.CREATOR.ˊ(data) : null;
					// No reply is written, matching the proxy's one-way call with a null reply
					// Parcel.
					this.onDataReady(dh);
					return true;

				case 2:
					data.enforceInterface(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[33]).intern());
					dh = 0 != data.readInt() ? DataHolder.CREATOR.ˊ(data) : null;
					this.onDataUpdated(dh);
					return true;
			}
			// Unrecognized codes go to Binder's default handling, which returns false for codes it
			// does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation that marshals each call into a Parcel for the remote binder
		 * held in remote.
		 */
		static class Proxy2 implements DataCallback2
		{
			private static final byte[] encodedBytes =
					{70, 13, -39, -72, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -63,
						-4, 11, 1, -20, 10, -7, 0, 63, -67, 3, 10, -3, -3, -15, 68, -60, -6, -7, 14, -14, 3, 12, -12,
						61, -28, -8, -29, 10, -3, -3, -15, 47, -31, -12, -1, 9, 0, -3, -9, -9};
			private static int seed = 162;
			private IBinder remote;

			Proxy2(IBinder binder)
			{
				this.remote = binder;
			}

			/**
			 * Builds 64 - 4*i bytes with its own table. The first byte is 3*j + 99, and each later
			 * byte subtracts the table entry plus 1, starting at index k + 5.
			 */
			private static String decodeString(int i, int j, int k)
			{
				int index = k + 4;
				byte[] source = encodedBytes;
				int length = 64 - i * 4;
				int value = j * 3 + 99;
				int pos = 0;
				byte[] result = new byte[length];
				int last = length - 1;
				if(source == null)
				{
					value = value + -index - 1;
				}
				do
				{
					index++;
					result[pos] = (byte) value;
					if(pos == last)
					{
						return new String(result, 0);
					}
					pos++;
					value = value + -source[index] - 1;
				} while(true);
			}

			@Override
			public IBinder asBinder()
			{
				return this.remote;
			}

			@Override
			public void onDataReady(DataHolder holder) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					// The token written here must equal the descriptor that Stub.onTransact
					// enforces on the receiving side, or enforceInterface rejects the call.
					_data.writeInterfaceToken(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[9]).intern());
					if(holder != null)
					{
						// This presence flag tells onTransact whether a DataHolder follows.
						_data.writeInt(1);
						holder.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// FLAG_ONEWAY returns without waiting for the remote side, so no reply Parcel
					// is passed; code 1 must stay paired with onDataReady in onTransact.
					this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Recycling in finally returns the Parcel to the pool even when transact
					// throws RemoteException.
					_data.recycle();
				}
			}

			@Override
			public void onDataUpdated(DataHolder holder) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(decodeString(encodedBytes[33], encodedBytes[33], encodedBytes[9]).intern());
					if(holder != null)
					{
						_data.writeInt(1);
						holder.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Code 2 is the one onTransact routes to onDataUpdated.
					this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}
	}

	public void onDataReady(DataHolder holder) throws RemoteException;

	public void onDataUpdated(DataHolder holder) throws RemoteException;
}
