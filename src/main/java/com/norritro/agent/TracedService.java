/*
 * Abstract Service that wraps its lifecycle callbacks in TraceLogger enter and exit lines around
 * each superclass call. Subclasses must still implement onBind, which Service leaves abstract.
 */
package com.norritro.agent;

import android.app.Service;
import android.content.Intent;

public abstract class TracedService extends Service
{
  public void onCreate()
  {
    TraceLogger.enter();
    super.onCreate();
    TraceLogger.exit();
  }

  public void onDestroy()
  {
    TraceLogger.enter();
    super.onDestroy();
    TraceLogger.exit();
  }

  public void onStart(Intent paramIntent, int paramInt)
  {
    TraceLogger.enter();
    super.onStart(paramIntent, paramInt);
    TraceLogger.exit();
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    TraceLogger.enter();
    // The result is saved so that exit logs after the superclass call but before returning.
    int i = super.onStartCommand(paramIntent, paramInt1, paramInt2);
    TraceLogger.exit();
    return i;
  }

  public boolean onUnbind(Intent paramIntent)
  {
    TraceLogger.enter();
    boolean bool = super.onUnbind(paramIntent);
    TraceLogger.exit();
    return bool;
  }
}
