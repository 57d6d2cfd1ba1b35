// Stand-in for the ad SDK's public interstitial (not the real SDK), as AdMobAdapter drives it; the
// banner stand-in loads through it too. A load asks the ad server that AdIdentity names and
// reports its answer on the main thread: loaded, 3 for an empty answer, else the fetch's code.
package com.norritro.agent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdSettings {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String key;
    private ListenerAdapter listener;
    private boolean loaded;

    public AdSettings(Context context) {
        this.context = context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(ListenerAdapter listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void setRequest(AdRequest2 request) {
        String server = new AdIdentity().getName();
        final String url = server == null || key == null ? server
                : Uri.parse(server).buildUpon().appendQueryParameter("unit", key).build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final com.google.android.gms.internal.cz response = PageFetcher.loadPage(context,
                        WebSettingsHelper.getUserAgent(context), url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(response);
                    }
                });
            }
        }).start();
    }

    private void report(com.google.android.gms.internal.cz response) {
        loaded = response.ᐝ == -2 && !TextUtils.isEmpty(response.ˎ);
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onStart();
        } else {
            listener.onProgress(response.ᐝ == -2 ? 3 : response.ᐝ);
        }
    }

    /** Shows the loaded interstitial. */
    public void reset() {
        if (!loaded) {
            Logger4.warn("The interstitial has not loaded yet.");
            return;
        }
        if (listener != null) {
            listener.onStop();
        }
    }
}
