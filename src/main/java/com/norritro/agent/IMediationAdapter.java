/*
 * Binder interface for controlling one mediation adapter: loading ads, with or without a banner ak
 * argument and with one or two extra strings, then showing, pausing, resuming and destroying it,
 * and fetching a RemoteWrapper from it. Stub turns incoming transactions 1 to 9 into calls on
 * these methods, and Proxy2 turns method calls into those transactions. Each pair must agree on
 * the code, the interface token and the order in which the arguments are written and read. Callers
 * obtain an instance through Stub.asInterface, usually from the binder that
 * IAdapterFactory.createAdapter returns, and the process that holds the adapter extends Stub.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;

public interface IMediationAdapter extends IInterface {
    void destroy() throws RemoteException;
    RemoteWrapper getWrapper() throws RemoteException;
    /**
     * The four load methods share a prefix: a RemoteWrapper, then any ak and ah values, then the
     * strings, with the ContentService callback always last in the parcel.
     */
    void loadAd(RemoteWrapper wrapper, ah request, String basePackageName, ContentService callback) throws RemoteException;
    void loadAdWithParams(RemoteWrapper wrapper, ah request, String serviceTag, String padding, ContentService callback) throws RemoteException;
    void loadBannerAd(RemoteWrapper wrapper, ak adSize, ah request, String basePackageName, ContentService callback) throws RemoteException;
    void loadBannerAdWithParams(RemoteWrapper wrapper, ak adSize, ah request, String serviceTag, String padding, ContentService callback) throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void showAd() throws RemoteException;

    /**
     * Receiving side of the interface. Subclasses supply the nine methods, and onTransact
     * dispatches to them after checking the token.
     */
    public static abstract class Stub extends Binder implements IMediationAdapter {
        private static final byte[] descriptorData = {45, 12, 25, 21, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -7, 17, 0, -3, -2, -51, 60, 9, 9, -66, 54, 6, 18, -66, 62, 8, 9, -12, 16, -1, -10, 14, -59, 66, -5, 2, 8, -5, 22, -8, 9, 2, -61, 56, 12, 0, -1, 12, 9, -67, 30, 7, 27, 2, 8, -5, 22, -8, 9, 2, -42, 38, 0, 18, 7, -12, 16};
        private static int descriptorSeed = 4;

        /**
         * Produces end * 4 + 70 bytes, so end = 1 gives 74. The first byte is 99 - 4 * begin. Each
         * later byte adds data[j] - 3, with j advancing from 4 - 3 * errorCheckByte. Every call in
         * this class passes the same value three times, so attachInterface, asInterface and all
         * the enforceInterface checks use one token.
         */
        private static String decodeString(int begin, int errorCheckByte, int end) {
            int seed = 99 - begin * 4;
            byte[] data = descriptorData;
            int i = 0;
            int length = end * 4 + 70;
            int j = 3 - errorCheckByte * 3;
            byte[] dataCopy = new byte[length];
            int k = length - 1;
            if (data == null) {
                seed = seed + k + -3;
            }
            while (true) {
                dataCopy[i] = (byte) seed;
                j++;
                if (i++ == k) {
                    return new String(dataCopy, 0);
                }
                seed = seed + data[j] + -3;
            }
        }

        /**
         * Returns null for a null binder. It returns the local Stub when the binder lives in the
         * same process, and otherwise a Proxy2 that marshals each call.
         */
        public static IMediationAdapter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            byte b = descriptorData[18];
            IInterface iin = obj.queryLocalInterface(decodeString(b, b, b).intern());
            if (iin != null && (iin instanceof IMediationAdapter)) {
                return (IMediationAdapter) iin;
            }
            return new Proxy2(obj);
        }

        /**
         * Registers this object under the token so that asInterface in the same process gets it
         * back directly instead of a proxy.
         */
        public Stub() {
            byte b = descriptorData[18];
            attachInterface(this, decodeString(b, b, b).intern());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The codes map to the methods as follows: 1 loadBannerAd, 2 getWrapper, 3 loadAd, 4
            // pause, 5 resume, 6 loadBannerAdWithParams, 7 loadAdWithParams, 8 destroy, 9 showAd.
            // Proxy2 must send the same numbers.
            switch (code) {
                case 1: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    // The arguments are read in Proxy2.loadBannerAd's write order: the wrapper
                    // binder, a flag and then the ak value, a flag and then the ah value, the
                    // string, and the callback binder. A zero flag means null, and nothing further
                    // is read for that value.
                    loadBannerAd(RemoteWrapper.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ak.CREATOR.ˊ(data) : null, 0 != data.readInt() ? ah.CREATOR.ˊ(data) : null, data.readString(), ContentService.ContentServiceStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    // A null result is written as a null binder, and the proxy's asInterface maps
                    // it back to null.
                    RemoteWrapper _result = getWrapper();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case 3: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    // Same layout as code 1 but with no ak flag, so a mismatch in either order
                    // would misread every later field.
                    loadAd(RemoteWrapper.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ah.CREATOR.ˊ(data) : null, data.readString(), ContentService.ContentServiceStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    // Codes 4, 5, 8 and 9 carry no arguments. They only check the token and call
                    // the method, and the reply holds only the no-exception marker.
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    resume();
                    reply.writeNoException();
                    return true;
                }
                case 6:
                    // The token is computed from the same three arguments as in the other cases.
                    data.enforceInterface(decodeString(descriptorData[18], descriptorData[18], descriptorData[18]).intern());
                    // Two strings are read here, serviceTag and then padding, matching the order
                    // Proxy2.loadBannerAdWithParams writes them.
                    loadBannerAdWithParams(RemoteWrapper.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ak.CREATOR.ˊ(data) : null, 0 != data.readInt() ? ah.CREATOR.ˊ(data) : null, data.readString(), data.readString(), ContentService.ContentServiceStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    loadAdWithParams(RemoteWrapper.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ah.CREATOR.ˊ(data) : null, data.readString(), data.readString(), ContentService.ContentServiceStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    destroy();
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    showAd();
                    reply.writeNoException();
                    return true;
                }
                // Binder.INTERFACE_TRANSACTION: the reply carries the token, and no token is
                // checked on the way in.
                case 1598968902: {
                    byte b = descriptorData[18];
                    reply.writeString(decodeString(b, b, b).intern());
                    return true;
                }
                default:
                    // Any unknown code goes to Binder's own handling, which reports the
                    // transaction as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side for a binder in another process. Each method writes the token and its
         * arguments, sends one synchronous transaction (flags 0) and recycles both parcels
         * afterwards.
         */
        static class Proxy2 implements IMediationAdapter {
            private static final byte[] descriptorData = {32, 31, -56, 62, -15, -1, 60, -60, -11, -3, 5, -8, 4, 52, -54, -16, 7, -17, 0, 3, 2, 51, -60, -9, -9, 66, -54, -6, -18, 66, -62, -8, -9, 12, -16, 1, 10, -14, 59, -66, 5, -2, -8, 5, -22, 8, -9, -2, 61, -56, -12, 0, 1, -12, -9, 67, -30, -7, -27, -2, -8, 5, -22, 8, -9, -2, 42, -38, 0, -18, -7, 12, -16};
            private static int descriptorSeed = 160;
            private IBinder remote;

            /**
             * Produces 70 + 2 * begin bytes. The first byte is 99 + 4 * errorCheckByte, and each
             * later byte subtracts data[j] and 3, with j advancing from end + 5. This table and
             * the subtraction must stay matched with the Stub's table and addition, because the
             * Stub's enforceInterface compares the two results.
             */
            private static String decodeString(int begin, int errorCheckByte, int end) {
                int length = 70 + begin * 2;
                int seed = 99 + errorCheckByte * 4;
                byte[] data = descriptorData;
                int i = 0;
                int j = end + 4;
                byte[] dataCopy = new byte[length];
                int k = length - 1;
                if (data == null) {
                    seed = seed + -j + -3;
                }
                while (true) {
                    dataCopy[i] = (byte) seed;
                    if (i == k) {
                        return new String(dataCopy, 0);
                    }
                    j++;
                    i++;
                    seed = seed + -data[j] + -3;
                }
            }

            Proxy2(IBinder remote2) {
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public RemoteWrapper getWrapper() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    byte b = descriptorData[18];
                    // Every method in this class writes the token from the same arguments, b, b
                    // and descriptorData[5].
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // asInterface returns a local RemoteWrapper object when the returned binder
                    // lives in this process, and a proxy otherwise.
                    RemoteWrapper _result = RemoteWrapper.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadAd(RemoteWrapper instanceBinder, ah request, String basePackageName, ContentService cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    byte b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    _data.writeStrongBinder(instanceBinder != null ? instanceBinder.asBinder() : null);
                    // A 1 flag before the ah data, or a lone 0 for null, lets the Stub decide
                    // whether to read through the CREATOR.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(basePackageName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadAdWithParams(RemoteWrapper instanceBinder, ah request, String serviceTag, String padding, ContentService cb) throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    _data.writeStrongBinder(instanceBinder != null ? instanceBinder.asBinder() : null);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceTag);
                    _data.writeString(padding);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadBannerAd(RemoteWrapper instanceBinder, ak adSize, ah request, String basePackageName, ContentService cb) throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    _data.writeStrongBinder(instanceBinder != null ? instanceBinder.asBinder() : null);
                    if (adSize != null) {
                        _data.writeInt(1);
                        adSize.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(basePackageName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadBannerAdWithParams(RemoteWrapper instanceBinder, ak adSize, ah request, String serviceTag, String padding, ContentService cb) throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    _data.writeStrongBinder(instanceBinder != null ? instanceBinder.asBinder() : null);
                    if (adSize != null) {
                        _data.writeInt(1);
                        adSize.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceTag);
                    _data.writeString(padding);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resume() throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showAd() throws RemoteException {
                byte b;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, b, descriptorData[5]).intern());
                    // Like the others, this call blocks until the other side has run showAd and
                    // replied.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
