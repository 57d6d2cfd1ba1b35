package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

/**
 * Binder interface with one call; Stub and Proxy2 must agree on the descriptor string, the
 * transaction code (1) and the present/absent int markers.
 */
public interface IPageFetcher extends IInterface {
   cz fetch(cx request) throws RemoteException;

   public abstract static class Stub extends Binder implements IPageFetcher {
      private static final byte[] lookupBytes = new byte[]{112, -41, -105, 23, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -60, -6, -7, 14, -14, 3, 12, -12, 61, -69, 12, -13, -5, 15, -15, -2, 69, -28, 7, -36, 17, -20, -13, -5, 15, -15, -2, 32, -19, -14, -5, 12, 5, -3};
      private static int seed = 237;

      public Stub() {
         // The same decoded descriptor is used in asInterface, onTransact and Proxy2.fetch; if any
         // of them differs, enforceInterface rejects the call.
         this.attachInterface(this, decodeString(lookupBytes[5] - 1, lookupBytes[5] - 1, lookupBytes[9]).intern());
      }

      public static IPageFetcher asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(decodeString(lookupBytes[5] - 1, lookupBytes[5] - 1, lookupBytes[9]).intern());
            // A caller in the same process gets this object directly; any other caller goes
            // through Proxy2 and the binder.
            return iin != null && iin instanceof IPageFetcher ? (IPageFetcher)iin : new Proxy2(obj);
         }
      }

      // Decodes an obfuscated string from the byte table.
      private static String decodeString(int lengthKey, int valueKey, int indexKey) {
         // Output length is 61 - 4 * lengthKey; for example, lengthKey 2 gives 53 bytes. Each
         // later byte is the previous one minus the table entry minus 1.
         int value = valueKey * 3 + 99;
         int length = 61 - lengthKey * 4;
         byte[] table = lookupBytes;
         int index = indexKey + 4;
         int pos = 0;
         byte[] out = new byte[length];
         int last = length - 1;
         if (table == null) {
            value = index + -last - 1;
         }

         while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
               // new String(bytes, hibyte) with hibyte 0 maps each byte to one char in the 0–255
               // range.
               return new String(out, 0);
            }
            value = value + -table[index] - 1;
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          switch (code) {
              // IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor so callers can
              // check which interface this is.
              case 1598968902:
                   
                  reply.writeString(decodeString(lookupBytes[5] - 1, lookupBytes[5] - 1, lookupBytes[9]).intern());

                  return true;
                  
              case 1:
                   
                  data.enforceInterface(decodeString(lookupBytes[5] - 1, lookupBytes[5] - 1, lookupBytes[9]).intern());

                  // A leading int of 0 means a null request; this must match Proxy2's writeInt(1)
                  // or writeInt(0).
                  cz result = this.fetch(0 != data.readInt() ? cx.CREATOR.ˊ(data) : null);

                  reply.writeNoException();
                  if (result != null) {
                      reply.writeInt(1);
                      // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                      result.writeToParcel(reply, 1);
                  } else {
                      reply.writeInt(0);
                  }

                  return true;
              default:
                  return super.onTransact(code, data, reply, flags);
          }
      }

      static class Proxy2 implements IPageFetcher {
         private static final byte[] lookupBytes = new byte[]{41, 51, 72, 14, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -60, -6, -7, 14, -14, 3, 12, -12, 61, -69, 12, -13, -5, 15, -15, -2, 69, -28, 7, -36, 17, -20, -13, -5, 15, -15, -2, 32, -19, -14, -5, 12, 5, -3};
         private static int seed = 219;
         private IBinder remote;

         Proxy2(IBinder remote) {
            this.remote = remote;
         }

         // Decodes an obfuscated string from the byte table.
         private static String decodeString(int valueKey, int lengthKey, int indexKey) {
            // The start value (99 for key 0) and the first table position (4) match
            // Stub.decodeString's, and the two tables differ only in bytes 0–3, so both produce
            // the same token. Keep them aligned.
            int index = 4 - indexKey * 2;
            int value = valueKey * 2 + 99;
            int length = 61 - lengthKey * 4;
            int pos = 0;
            byte[] table = lookupBytes;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
               value = index + -last - 1;
               index++;
            }

            while (true) {
               out[pos] = (byte) value;
               if (pos == last) {
                  return new String(out, 0);
               }
               pos++;
               value = value + -table[index] - 1;
               index++;
            }
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public cz fetch(cx request) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            cz result;
            try {
               int tokenKey = lookupBytes[5] - 1;
               data.writeInterfaceToken(decodeString(tokenKey, tokenKey, tokenKey).intern());
               if (request != null) {
                  data.writeInt(1);
                  request.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Flags 0 make this a two-way call, so reply is filled when transact returns.
               this.remote.transact(1, data, reply, 0);
               // A remote exception is rethrown here, before the result marker is read.
               reply.readException();
               if (0 != reply.readInt()) {
                  result = cz.CREATOR.ˊ(reply);
                  return result;
               }

               result = null;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
