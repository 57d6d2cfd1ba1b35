/*
 * Base activity that creates an AppStateReceiver in onCreate and registers it with the local
 * broadcast manager, using the intent filter from AppStateManagerService. The same receiver is
 * unregistered in onDestroy. Subclasses must implement onAppUpdate.
 */
package com.norritro.agent.android;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.norritro.agent.AppStateReceiver;
import com.norritro.agent.android.data.state.AppStateManagerService;

/**
 * This is the Abstract Base Activity for watching app state.
 */
public abstract class AbsAppStateListenerActivity extends FragmentActivity {
  private BroadcastReceiver mBroadcastReceiver;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The receiver has to exist before registration, or a null receiver would be passed in.
    createBroadcastReceiver();
    registerBroadcastReceiver();
  }

  private void registerBroadcastReceiver() {
    LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
        AppStateManagerService.buildIntentFilter());
  }

  private void createBroadcastReceiver() {
    mBroadcastReceiver = new AppStateReceiver(this);
  }

  /**
   * this method should be overridden by subclasses to be alerted whenever app state changes.
   */
  public abstract void onAppUpdate(String maId);

  @Override protected void onDestroy() {
    // Unregistering before super.onDestroy stops broadcasts from reaching the activity once it is
    // torn down.
    unregisterLocalReceiver();
    super.onDestroy();
  }

  public void unregisterLocalReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
  }
}
