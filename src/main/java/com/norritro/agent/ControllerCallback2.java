/*
 * Visitor that reports failure to clients: visiting a group does nothing, and visiting each item
 * calls onFailure on that item's AppControllerClientCallbacks source.
 */
package com.norritro.agent;

import android.os.RemoteException;

import com.norritro.android.ipc.service.AppControllerService;

public class ControllerCallback2 extends NodeVisitor {
   final AppControllerService.AuthCallbacks serviceCallback;

   public ControllerCallback2(AppControllerService.AuthCallbacks callbacks) {
      this.serviceCallback = callbacks;
   }

   @Override
   public void visitGroup(CallbackList group) {
   }

   @Override
   public void visitItem(IndexedItem item) {
      AppControllerClientCallbacks source = item.getSource();

      try {
         // A RemoteException from the remote callback is logged and not rethrown, so one failing
         // client does not stop the visit of later items.
         source.onFailure();
      } catch (RemoteException e) {
         LogDispatcher.logException(e);
      }
   }
}
