/*
 * Keeps per-package policy entries in sync. A single process-wide instance, created by initialize
 * and then read through getInstance, queues package entries to a ResourceLoader, stores returned
 * entries through PolicyDbHelper and passes updates to one registered listener. Requests run
 * through addAllArray, which the other queuing methods feed; results come back through the
 * Callback5 methods, which persist each entry before the listener hears of it. The inner receiver
 * reacts to install, removal and change broadcasts by queuing or deleting entries keyed by a
 * digest of the package's signature.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norritro.android.agent.BlueboxAgentApplication;
import com.norritro.android.ipc.service.AppControllerService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PackageInstallManager implements Callback5, UrlQueue {
   private Context context = null;
   private ResourceLoader installer;
   private UpdateListener listener = null;
   /**
    * Source of the package list used by reload and of the membership test in onSyncResult; set by
    * initialize from the config's connector.
    */
   private AgentConnector allowedPackages = null;
   /**
    * Null until initialize runs; initialize asserts it is still null, so it can be set only once.
    */
   private static PackageInstallManager instance = null;
   private static final byte[] ENCODED_DATA = new byte[]{109, 34, 113, -80, -9, -6, 83, -79, 8, -19, 86, -81, 0, 2, 2, 5, -23, 88, -71, -13, 2, 1, 76, -81, 0, 2, 2, 5, -23, 88, -84, 13, -14, -5, 16, -14, -88, 13, -12, 11, 71, -52, -23, 1, 30, -26, -19, 10, 45, 25, 12, -13, -5, 15, -15, -2, 10, -6, 6, 70, -79, 8, -19, 86, -81, 0, 2, 2, 5, -23, 88, -71, -10, -4, 81, -66, -16, -1, 53, 25, -9, -6, 83, -86, 4, 11, 2, -20, 14, 68, -71, -13, 2, 1, 76, -81, 0, 2, 2, 5, -23, 88, -84, 13, -14, -5, 16, -14, 14, -15, -2, 8, -19, 86, -86, 4, 11, 2, -20, 14, 68, -71, -10, -4, 55, 25, -34, 4, -4, 16, -7, 1, 68, -70, -20, 20, -3, -12, -5, 10, -7, 0, 51, 25, -68, 1, -14, -1, -2, -6, 83, -72, 1, -16, 83, -49, -32, 2, 2, 5, -23, -32, 2, 2, 5, -23, 40, -35, 2, -8, 12, 4, -2, -14};
   private static int seed = 39;

   private PackageInstallManager(Context context) {
      this.context = context;
      // Builds the package-change receiver as an inner instance tied to this manager; no reference
      // to it is kept here.
      new PackageInstallManager.PackageChangeReceiver2();
   }

   /**
    * Asserts that initialize has already run; calling earlier fails the assertion instead of
    * returning null.
    */
   public static UrlQueue getInstance() {
      Assertions.assertNotNull(instance);
      return instance;
   }

   public static UrlQueue initialize(AgentConfig config) {
      Assertions.assertNull(instance);
      instance = new PackageInstallManager(config.getContext());

      // If the loader cannot be built the error is only reported: installer stays null while the
      // instance is still stored and returned.
      try {
         instance.installer = new ResourceLoader(config);
      } catch (ResourceLoader.RequestException e) {
         CrashHandler.reportThrowable(e);
      }

      instance.allowedPackages = config.getConnector();
      return instance;
   }

   @Override
   public void markDone(JsonEntry packageName) {
      // A single entry goes through the same path as a batch, as a one-element array.
      JsonEntry[] entries = new JsonEntry[]{packageName};
      this.addAllArray(entries);
   }

   @Override
   public void addAllArray(JsonEntry[] packageNameList) {
      // Entries are handled independently: a RequestException for one is logged and the loop moves
      // on to the next.
      for (JsonEntry entryInfo : packageNameList) {
         byte separatorKey = ENCODED_DATA[39];
         LogDispatcher.verbose(decode(ENCODED_DATA[47], seed << 2, ENCODED_DATA[1]), (new StringBuilder(decode(27, ENCODED_DATA[48], ENCODED_DATA[12]))).append(entryInfo.getPackageName()).append(decode(separatorKey, separatorKey | 20, ENCODED_DATA[6] - 1)).append(entryInfo.getLabel()).toString());

         try {
            // Session matching runs only for entries with status -1 and only while a listener is
            // registered. The first active session whose owner name and label both equal the
            // entry's gives its key to the entry through setIndex, before enqueueing.
            if(entryInfo.getStatus() == -1 && this.listener != null) {
               Iterator<CallbackList> sessions = AppControllerService.getActiveSessions().iterator();

               // reuse the key of a matching active session
               while(sessions.hasNext()) {
                  CallbackList activeSession = sessions.next();
                  if(entryInfo.getPackageName().equals(activeSession.getOwner().getName()) && entryInfo.getLabel().equals(activeSession.getLabel())) {
                     entryInfo.setIndex(activeSession.getKey());
                     break;
                  }
               }
            }

            // Queues the entry with the device id, which may be null, and with this manager passed
            // as the Callback5 receiver.
            this.installer.enqueue(entryInfo, DeviceIds.getIdOrNull(), this);
         } catch (ResourceLoader.RequestException e) {
            LogDispatcher.logCallerVerbose(e.toString());
         }
      }

   }

   @Override
   public void addAll(List<JsonEntry> packageNameList) {
      // Copies the list into an array of exact size and reuses the batch path; an empty list
      // queues nothing.
      JsonEntry[] packages = new JsonEntry[packageNameList.size()];
      packageNameList.toArray(packages);
      this.addAllArray(packages);
   }

   @Override
   public QueueItem add(JsonEntry packageName) throws UrlQueueException, MalformedURLException {
      // Tries the stored policy first. A missing policy falls through silently, and any other
      // store error is reported and also falls through. Both lead to a direct request whose entry
      // is saved before it is returned, and a failed request becomes a UrlQueueException.
      try {
         return PolicyDbHelper.fetchPolicy(this.context, packageName);
      } catch (PolicyDbHelper.PolicyNotFoundException e) {
         // not stored yet, request it below
      } catch (PolicyDbHelper.PolicyException e) {
         CrashHandler.reportThrowable(e);
      }

      try {
         DescriptorEntry pkg = this.installer.request(packageName, DeviceIds.getIdOrNull()).getEntry();
         this.persistPackage(pkg);
         return pkg;
      } catch (ResourceLoader.RequestException e) {
         throw new UrlQueueException(e);
      }
   }

   @Override
   public QueueItem find(JsonEntry name) throws UrlQueueException {
      try {
         // Queues a refresh for the entry before reading the store, so the caller gets the policy
         // stored now while a newer one is requested. A missing policy becomes a
         // UrlQueueException, and another store error is logged, then wrapped the same way.
         this.markDone(name);
         return PolicyDbHelper.fetchPolicy(this.context, name);
      } catch (PolicyDbHelper.PolicyNotFoundException e) {
         throw new UrlQueueException(e);
      } catch (PolicyDbHelper.PolicyException e) {
         int lengthKey = -ENCODED_DATA[156];
         LogDispatcher.logCallerVerbose(decode(lengthKey, lengthKey | 89, ENCODED_DATA[44] + 1));
         throw new UrlQueueException(e);
      }
   }

   @Override
   public NamedValue2[] getAll() {
      return PolicyDbHelper.getAllPolicies(this.context);
   }

   @Override
   public void remove(JsonEntry packageName) {
      // Deleting an entry that is not stored is not an error; other store failures are reported,
      // not thrown.
      try {
         PolicyDbHelper.deletePolicy(this.context, packageName);
      } catch (PolicyDbHelper.PolicyNotFoundException e) {
         // nothing to delete
      } catch (PolicyDbHelper.PolicyException e) {
         CrashHandler.reportThrowable(e);
      }

   }

   /**
    * Store failures are reported and swallowed, so callers such as add still return the entry even
    * when saving failed.
    */
   protected void persistPackage(QueueItem entry) {
      try {
         PolicyDbHelper.savePolicy(this.context, entry);
      } catch (PolicyDbHelper.PolicyException e) {
         CrashHandler.reportThrowable(e);
      }

   }

   protected void clearPackages() {
      PolicyDbHelper.deleteAll(this.context);
   }

   @Override
   public void reload() {
      // Active sessions count only while a listener is registered; each becomes an entry built
      // from its owner name, label and key.
      Set pkgsNotToCleanup = new HashSet();
      if(this.listener != null) {
         for (CallbackList pendingReq : AppControllerService.getActiveSessions()) {
            pkgsNotToCleanup.add(new JsonEntry(pendingReq.getOwner().getName(), pendingReq.getLabel(), pendingReq.getKey()));
         }
      }

      // Queues every allowed item except those equal, by JsonEntry.equals, to an active-session
      // entry. With three allowed items and one matching session, two are queued.
      List callbacks = new ArrayList(this.allowedPackages.getItems());
      callbacks.removeAll(pkgsNotToCleanup);
      this.addAll(callbacks);
   }

   @Override
   public void clear() {
      // Queues one entry per active session, the reverse of reload's filter; with no listener
      // registered nothing is queued.
      List<JsonEntry> callbacks = new ArrayList<>();
      if(this.listener == null) {
         return;
      }

      for (CallbackList pendingReq : AppControllerService.getActiveSessions()) {
         callbacks.add(new JsonEntry(pendingReq.getOwner().getName(), pendingReq.getLabel(), pendingReq.getKey()));
      }

      this.addAll(callbacks);
   }

   @Override
   public void save() {
      // Calls PolicyDbHelper.clearPackages, whereas this class's clearPackages method calls
      // PolicyDbHelper.deleteAll.
      PolicyDbHelper.clearPackages(this.context);
   }

   /**
    * Does nothing without a listener; otherwise hands the listener an ActionEvent carrying this
    * manager, the package and its policy.
    */
   private void notifyListener(NamedValue2 pkg, DescriptorEntry policy) {
      if(this.listener != null) {
         ActionEvent event = new ActionEvent(this, pkg, policy);
         if(this.listener != null) {
            this.listener.onUpdate(event);
         }

      }
   }

   @Override
   public void onInstallResult(Response2 result) {
      // The result's entry is saved before the listener is told, and the notice carries the name
      // from the original request.
      LogDispatcher.logCallerVerbose(decode(ENCODED_DATA[44] - 1, ENCODED_DATA[77], ENCODED_DATA[39]));
      this.persistPackage(result.getEntry());
      this.notifyListener(new NamedValue2(result.getRequest().getPackageName(), ""), result.getEntry());
   }

   @Override
   public void onSyncResult(XmlEntryParser result) {
      // Makes two passes over the entries. The first stores and logs each entry whose target name
      // is allowed, and the second notifies the listener for the same entries, so every allowed
      // entry is stored before any notification. Entries for other targets are dropped.
      LogDispatcher.logCallerVerbose(decode(ENCODED_DATA[49], ENCODED_DATA[22] - 1, ENCODED_DATA[39]));

      for (DescriptorEntry pkg : result.getEntries()) {
         if(this.allowedPackages.contains(pkg.getTarget().getName())) {
            this.persistPackage(pkg);
            byte tagKey = ENCODED_DATA[12];
            LogDispatcher.verbose(decode(tagKey, tagKey | 103, ENCODED_DATA[44]), (new StringBuilder(decode(ENCODED_DATA[50], 106, ENCODED_DATA[84]))).append(pkg.getTarget().getName()).toString());
         }
      }

      for (DescriptorEntry pkg : result.getEntries()) {
         if(this.allowedPackages.contains(pkg.getTarget().getName())) {
            this.notifyListener(new NamedValue2(pkg.getTarget().getName(), ""), pkg);
         }
      }

   }

   @Override
   public void onUrlError(NamedValue2 pkg, MalformedURLException e) {
      // Request errors, here and in the three methods below, are only logged; nothing is retried
      // or passed to the listener.
      LogDispatcher.logCallerVerbose(e.toString());
   }

   @Override
   public void onUrlErrorForName(String pkg, MalformedURLException e) {
      LogDispatcher.logCallerVerbose(e.toString());
   }

   @Override
   public void onInstallError(NamedValue2 pkg, ResourceLoader.RequestException e) {
      LogDispatcher.logCallerVerbose(e.toString());
   }

   @Override
   public void onInstallErrorForName(String pkg, ResourceLoader.RequestException e) {
      LogDispatcher.logCallerVerbose(e.toString());
   }

   @Override
   public void addListener(UpdateListener listener) {
      // Holds one listener, and a new call replaces the previous one. A null listener turns off
      // session matching, clear and notifications.
      this.listener = listener;
   }

   /**
    * Builds length + 4 bytes: the first is 114 - key, and each next byte is the previous minus the
    * next table entry minus 1, read from index offset + 5 upward. The byte cast wraps values, each
    * byte becomes one char, and the result is interned; for length 10 it reads 13 entries to make
    * 14 chars.
    */
   private static String decode(int length, int offset, int key) {
      int value = 114 - key;
      int size = length + 4;
      byte[] data = ENCODED_DATA;
      int index = 0;
      int position = offset + 4;
      byte[] out = new byte[size];
      int last = size - 1;
      if(data == null) {
         value = last + -position - 1;
      }

      while(true) {
         position++;
         out[index] = (byte)value;
         if(index++ == last) {
            return new String(out, 0).intern();
         }

         value = value + -data[position] - 1;
      }
   }

   /**
    * Receives package broadcasts for the enclosing manager, using its context, markDone and
    * remove, and sends added packages to an update handler.
    */
   public class PackageChangeReceiver2 extends ActionStateReceiver {
     private final ResultListener updateHandler = new AppUpdateHttpHandler();
     private static final byte[] ENCODED_DATA = new byte[]{36, -66, -94, -69, 21, 4, -2, 16, 0, 8, 75, -61, 1, 13, -7, 13, 8, 7, 74, 21, 4, -2, 16, 0, 8, 49, 21, 4, -2, 16, 0, 8, 75, -76, 19, -2, 4, -1, 23, 7, 74, 21, 4, -2, 16, 0, 8, 75, -59, 3, 6, 5, 7, 74, -25, 9, 9, 12, -16, 47, -28, 9, -1, 19, 11, 5, -7};
     private static int seed = 53;

      /**
       * Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is used, rendered as
       * characters. A package that is not installed throws NameNotFoundException, which every
       * caller treats as nothing to do.
       */
      private String getSignature(String packageName) throws PackageManager.NameNotFoundException {
         PackageManager pm = PackageInstallManager.this.context.getPackageManager();
         PackageInfo pkgInfo = pm.getPackageInfo(packageName, 64);
         return pkgInfo.signatures[0].toCharsString();
      }

      @Override
      public void onPackageAdded(Context context, Intent intent) {
         // The package name is the intent's data string with a fixed prefix cut off, sized by the
         // length of a decoded string; only packages that PackageGuard.scanPackage accepts are
         // handled.
         String pkgName = intent.getDataString().substring(decode(ENCODED_DATA[7] - 1, ENCODED_DATA[8], ENCODED_DATA[12]).length());
         if(PackageGuard.scanPackage(BlueboxAgentApplication.getContext(), pkgName)) {
            LogDispatcher.info(decode(seed - 3, ENCODED_DATA[49], ENCODED_DATA[8]), (new StringBuilder(decode(seed & 239, ENCODED_DATA[49], ENCODED_DATA[12]))).append(pkgName).toString());

            try {
               String pkgSignatureKey = DigestUtil.digestStringToHex(getSignature(pkgName));
               // The entry key comes from StreamCipher.digestString of the signature, so the entry
               // is tied to the signer as well as the name. An added or replaced package also goes
               // to the app-update check-in.
               JsonEntry entry = new JsonEntry(pkgName, pkgSignatureKey, Constants.getDefaultSource());
               PackageInstallManager.this.markDone(entry);
               updateHandler.checkForAppUpdates(entry);
            } catch (PackageManager.NameNotFoundException e) {
               // package is gone, nothing to queue
            }
         }

      }

      @Override
      public void onPackageRemoved(Context context, Intent intent) {
         // Same filtering as for an added package; the entry is queued through markDone but not
         // sent for an update check.
         String pkgName = intent.getDataString().substring(decode(ENCODED_DATA[7] - 1, ENCODED_DATA[8], ENCODED_DATA[12]).length());
         if(PackageGuard.scanPackage(BlueboxAgentApplication.getContext(), pkgName)) {
            LogDispatcher.info(decode(seed - 3, ENCODED_DATA[49], ENCODED_DATA[8]), (new StringBuilder(decode(ENCODED_DATA[8], ENCODED_DATA[5], ENCODED_DATA[12]))).append(pkgName).toString());

            try {
               String pkgSignatureKey = DigestUtil.digestStringToHex(getSignature(pkgName));
               PackageInstallManager.this.markDone(new JsonEntry(pkgName, pkgSignatureKey, Constants.getDefaultSource()));
            } catch (PackageManager.NameNotFoundException e) {
               // package is gone, nothing to queue
            }
         }

      }

      @Override
      public void onPackageChanged(Context context, Intent intent) {
         // Unlike the added and removed cases, a change skips the PackageGuard filter and deletes
         // the stored entry instead of queuing one.
         String pkgName = intent.getDataString().substring(decode(ENCODED_DATA[7] - 1, ENCODED_DATA[8], ENCODED_DATA[12]).length());
         LogDispatcher.info(decode(seed - 3, ENCODED_DATA[49], ENCODED_DATA[8]), (new StringBuilder(decode(ENCODED_DATA[38] - 1, ENCODED_DATA[5], ENCODED_DATA[12]))).append(pkgName).toString());

         try {
            String pkgSignatureKey = DigestUtil.digestStringToHex(getSignature(pkgName));
            PackageInstallManager.this.remove(new JsonEntry(pkgName, pkgSignatureKey, Constants.getDefaultSource()));
         } catch (PackageManager.NameNotFoundException e) {
            // package is gone, nothing to remove
         }

      }

      /**
       * Builds length * 2 + 8 bytes: the first is key * 32 + 80, and each next byte is the
       * previous minus the table entry plus 6, read from index offset + 4 upward. For length 5 it
       * reads 17 entries to make 18 chars.
       */
      private static String decode(int offset, int length, int key) {
         byte[] data = ENCODED_DATA;
         int position = offset + 4;
         int value = key * 32 + 80;
         int size = length * 2 + 8;
         int index = 0;
         byte[] out = new byte[size];
         int last = size - 1;
         if(data == null) {
            value = last + -position + 6;
            position++;
         }

         while(true) {
            out[index] = (byte)value;
            if(index++ == last) {
               return new String(out, 0).intern();
            }

            value = value + -data[position] + 6;
            position++;
         }
      }
   }
}
