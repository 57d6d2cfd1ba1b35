package com.norritro.agent;

import android.content.BroadcastReceiver;

/**
 * The agent's device-management side. Its ReceiverRegistrar and ReceiverRegistrationRunnable
 * register the download-complete receiver, once for the process, in adminCallback.
 */
public class BaseMdmApiImpl {
    static BroadcastReceiver adminCallback;
}
