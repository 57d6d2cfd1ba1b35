package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The agent's device-management side. Its ReceiverRegistrar and ReceiverRegistrationRunnable
 * register the download-complete receiver, once for the process, in adminCallback.
 */
public class BaseMdmApiImpl {
    static BroadcastReceiver adminCallback;

    /** At the enrolled agent's start: registers the download-complete receiver on the main thread. */
    public void registerReceiver(String bbReceiverAction, Context context) {
        new Handler(Looper.getMainLooper()).post(new ReceiverRegistrar(this, bbReceiverAction, context));
    }

    /** Before a download is tracked: makes sure the download-complete receiver is registered. */
    public void registerForDownload(String message, Context context) {
        new Handler(Looper.getMainLooper()).post(new ReceiverRegistrationRunnable(this, message, context));
    }
}
