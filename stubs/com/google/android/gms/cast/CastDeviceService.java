/*
 * Stand-in for a Cast device and Play services' Cast service (a device is not rebuilt here). One
 * runs per session: it answers the session client's calls on the SessionCallback binder that the
 * client handed to the broker, later on the main looper, as a device would. It runs one
 * application at a time and echoes each text message on a namespace the client listens to.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ServiceBroker;
import com.norritro.agent.PlaybackCallback;
import com.norritro.agent.SessionCallback;

import java.util.HashSet;
import java.util.Set;

public class CastDeviceService extends PlaybackCallback.Stub {

    /** The code of a join whose application does not run. */
    public static final int NOT_RUNNING = 2005;

    private final SessionCallback session;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> namespaces = new HashSet<String>();
    private ApplicationMetadata running;
    private String sessionId;
    private int sessions;
    private double volume = 0.5;
    private boolean muted;

    public CastDeviceService(IBinder sessionBinder) throws RemoteException {
        this.session = (SessionCallback) sessionBinder.queryLocalInterface(sessionBinder.getInterfaceDescriptor());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private void later(Runnable reply) {
        this.handler.post(reply);
    }

    private void reportVolume() {
        final String status = this.running == null ? null : this.running.ˋ();
        final double level = this.volume;
        final boolean mute = this.muted;
        later(new Runnable() {
            @Override
            public void run() {
                session.onVolumeChanged(status, level, mute);
            }
        });
    }

    /** Launch: starts the application, or joins it when it runs already and no relaunch is asked. */
    @Override
    public void setEnabledFor(final String applicationId, final boolean relaunch) {
        later(new Runnable() {
            @Override
            public void run() {
                boolean launched = relaunch || running == null || !running.ˋ().equals(applicationId);
                if (launched) {
                    running = new ApplicationMetadata(applicationId);
                    sessionId = "session-" + (++sessions);
                }
                session.onApplicationConnected(running, applicationId, sessionId, launched);
            }
        });
    }

    /** Join: the running application, if it is the one asked for. */
    @Override
    public void onStatusChanged(final String applicationId, final String joinSessionId) {
        later(new Runnable() {
            @Override
            public void run() {
                if (running != null && running.ˋ().equals(applicationId)
                        && (joinSessionId == null || joinSessionId.equals(sessionId))) {
                    session.onApplicationConnected(running, applicationId, sessionId, false);
                } else {
                    session.onStatusChanged(NOT_RUNNING);
                }
            }
        });
    }

    /** A text message: acknowledged, then echoed when the client listens on its namespace. */
    @Override
    public void onTimedEvent(final String namespace, final String message, final long requestId) {
        final boolean echo = this.namespaces.contains(namespace);
        later(new Runnable() {
            @Override
            public void run() {
                session.onDurationChanged(namespace, requestId);
                if (echo) {
                    session.onMetadataChanged(namespace, message);
                }
            }
        });
    }

    @Override
    public void onDataReceived(final String namespace, final byte[] data, final long requestId) {
        later(new Runnable() {
            @Override
            public void run() {
                session.onDurationChanged(namespace, requestId);
                session.onMessageBytes(namespace, data);
            }
        });
    }

    @Override
    public void reportError(String namespace) {
        this.namespaces.add(namespace);
    }

    @Override
    public void loadMedia(String namespace) {
        this.namespaces.remove(namespace);
    }

    /** Volume: the level asked for, with the mute state. */
    @Override
    public void updatePosition(double level, double currentLevel, boolean currentMute) {
        this.volume = level;
        reportVolume();
    }

    /** Mute. */
    @Override
    public void onStateChanged(boolean mute, double currentLevel, boolean currentMute) {
        this.muted = mute;
        reportVolume();
    }

    /** Leave: the client leaves; the application keeps running. */
    @Override
    public void finish() {
        reportStopped();
    }

    /** Stop of the session given. */
    @Override
    public void onMessageReceived(String stopSessionId) {
        this.running = null;
        reportStopped();
    }

    private void reportStopped() {
        later(new Runnable() {
            @Override
            public void run() {
                session.onPlayStateChanged(0);
            }
        });
    }

    /** Stop without an answer: the application ends, which the session hears. */
    @Override
    public void pause() {
        this.running = null;
        later(new Runnable() {
            @Override
            public void run() {
                session.onSpeedChanged(0);
            }
        });
    }

    /** The client goes away. */
    @Override
    public void notifyReady() {
        this.namespaces.clear();
    }

    /** The broker of the Cast service: each session client gets its own device session. */
    public static class Broker extends ServiceBroker {
        public Broker() {
            super(null);
        }

        @Override
        protected void answer(Callbacks callbacks, IBinder clientBinder) throws RemoteException {
            callbacks.onPostInitComplete(0, new CastDeviceService(clientBinder), null);
        }
    }
}
