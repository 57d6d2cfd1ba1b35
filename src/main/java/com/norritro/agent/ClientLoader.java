/*
 * Produces a `RemoteService`, preferring one obtained through `RemoteLoader` and otherwise
 * building a local `AdBannerController`. `loadClient` tries the remote path only when
 * `PlayServicesChecker` returns 0. `tryCreate` turns a `RemoteException` or `LoadException` into
 * null, so the caller falls through to the local path. The single `INSTANCE` is created once with
 * a decoded name passed to `RemoteLoader`, and `createFromBinder` is the hook that adapts a binder
 * into a `ConnectionService`.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public final class ClientLoader extends RemoteLoader {
   private static final byte[] keyBytes = new byte[]{57, 100, -33, -75, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 3, 15, -69, 19, 35, -23, 20, 13, -13, 6, -2, 13, -47, 47, -13, -4, 19, -5, 3, -41, 36, 3, -4, 30, -10, 5, -7, -71, 33, 35, -23, 20, 13, -13, 6, -2, 13, -82, 70, 12, -3, -2, -77, 84, -12, -3, -69, 67, 9, -3, -4, 9, 6, -84, 74, -9, 17, -68, 44, 6, -9, -8, -68, 78, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 82, -13, 8, 2, 5, -15, -69, 33, 35, -23, 20, 13, -13, 6, -2, 13, -68};
   private static int seed14 = 136;
   private static final ClientLoader INSTANCE = new ClientLoader();

   private ClientLoader() {
      super(decode(keyBytes[9], 81 | keyBytes[9], keyBytes[15]).intern());
   }

   public static RemoteService loadClient(Context context, com.google.android.gms.internal.ak adSize, String adUnitId, AdapterFactory adapterFactory) {
      if(PlayServicesChecker.checkAvailability(context) == 0) {
         // A null here, which comes from a caught exception, also leads to the local fallback
         // below.
         RemoteService service = INSTANCE.tryCreate(context, adSize, adUnitId, adapterFactory);
         if(service != null) {
            return service;
         }
      }

      // Remote service unavailable: fall back to the local implementation.
      Logger4.debug(decode(-keyBytes[12], keyBytes[31], keyBytes[104]).intern());
      // The same 4452000 constant is passed to `openTunnel` in `tryCreate`.
      com.google.android.gms.internal.dx versionInfo = new com.google.android.gms.internal.dx(4452000, 4452000, true);
      AdBannerController controller = new AdBannerController(context, adSize, adUnitId, adapterFactory, versionInfo);
      return controller;
   }

   // Decodes one entry of the packed string table.
   private static String decode(int valueKey, int indexKey, int lengthKey) {
      int value = 99 - valueKey * 2;
      int length = lengthKey + 34;
      byte[] table = keyBytes;
      int index = 85 - indexKey;
      int position = 0;
      byte[] result = new byte[length];
      int last = length - 1;
      if(table == null) {
         value += index;
         ++index;
      }

      while(true) {
         result[position] = (byte)value;
         if(position++ == last) {
            return new String(result, 0);
         }

         value += table[index];
         ++index;
      }
   }

   private RemoteService tryCreate(Context context, com.google.android.gms.internal.ak adSize, String adUnitId, AdapterFactory adapterFactory) {
      try {
         RemoteWrapper wrappedContext = ObjectWrapper.wrap(context);
         // The cast to `ConnectionService` matches what `createFromBinder` returns via `toClient`,
         // and the result of `openTunnel` is adapted with `RemoteService.Stub.asInterface`.
         RemoteService service = RemoteService.Stub.asInterface(((ConnectionService)this.getInstance(context)).openTunnel(wrappedContext, adSize, adUnitId, adapterFactory, 4452000));
         return service;
      } catch (RemoteException e) {
         int valueKey = keyBytes[83] - 1;
         byte key = keyBytes[9];
         Logger4.warn(decode(valueKey, key, key).intern(), e);
         return null;
      } catch (LoadException e) {
         int valueKey = keyBytes[83] - 1;
         byte key = keyBytes[9];
         Logger4.warn(decode(valueKey, key, key).intern(), e);
         return null;
      }
   }

   @Override
   protected Object createFromBinder(IBinder binder) {
      return this.toClient(binder);
   }

   protected ConnectionService toClient(IBinder binder) {
      return ConnectionService.Stub.asInterface(binder);
   }
}
