package com.norritro.agent;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

/** What a Cast device session hands back to its caller. */
public interface CastApi {

    /** Hears the device's reports: status text, volume or mute, and the end of the application. */
    interface CastListener {
        void onApplicationStatusChanged();

        void onVolumeChanged();

        void onApplicationDisconnected(int statusCode);
    }

    /** Hears the text messages that the device sends on one namespace. */
    interface MessageListener {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    /** The answer to a launch or a join. */
    interface ApplicationResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean wasLaunched();
    }
}
