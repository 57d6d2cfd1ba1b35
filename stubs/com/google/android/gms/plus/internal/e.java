/*
 * Stand-in for Play services' Plus client (sign-in is not rebuilt here): it connects at once,
 * knows no signed-in account, and every request ends with status 4 (sign-in required).
 */
package com.google.android.gms.plus.internal;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.Moment;
import com.google.android.gms.plus.model.people.Person;
import com.norritro.agent.Api;
import com.norritro.agent.ApiClient;

import java.util.Collection;

public final class e implements Api.Client {

    /** The status of a request that needs a signed-in account. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final Handler handler;
    private final ApiClient.ConnectionListener listener;
    private boolean connected;

    public e(Looper looper, ApiClient.ConnectionListener listener) {
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    /** Starts the client; it is connected at once. */
    @Override
    public void disconnect() {
        synchronized (this) {
            if (this.connected) {
                return;
            }
            this.connected = true;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    listener.onConnected(null);
                }
            }
        });
    }

    /** Tears the client down. */
    @Override
    public synchronized void connect() {
        this.connected = false;
    }

    @Override
    public synchronized boolean isConnected() {
        return this.connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    private Runnable signInRequired(Plus.a<?> call) {
        call.failWithStatus(new Status(SIGN_IN_REQUIRED));
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public String getAccountName() {
        return null;
    }

    public void clearDefaultAccount() {
    }

    public Person getCurrentPerson() {
        return null;
    }

    /** Revokes access. */
    public void n(Plus.a<?> call) {
        signInRequired(call);
    }

    /** Loads the visible people. */
    public Runnable o(Plus.a<?> call, String pageToken) {
        return signInRequired(call);
    }

    /** Loads the visible people in an order. */
    public Runnable a(Plus.a<?> call, int orderBy, String pageToken) {
        return signInRequired(call);
    }

    /** Loads the connected people. */
    public void m(Plus.a<?> call) {
        signInRequired(call);
    }

    /** Loads people by id. */
    public void a(Plus.a<?> call, Collection<?> personIds) {
        signInRequired(call);
    }

    /** Loads people by id. */
    public void d(Plus.a<?> call, String[] personIds) {
        signInRequired(call);
    }

    /** Loads the moments. */
    public void l(Plus.a<?> call) {
        signInRequired(call);
    }

    /** Loads the moments that match. */
    public void a(Plus.a<?> call, int maxResults, String pageToken, Uri targetUrl, String type, String userId) {
        signInRequired(call);
    }

    /** Writes a moment. */
    public void a(Plus.a<?> call, Moment moment) {
        signInRequired(call);
    }

    /** Removes a moment. */
    public void removeMoment(Plus.a<?> call, String momentId) {
        signInRequired(call);
    }
}
