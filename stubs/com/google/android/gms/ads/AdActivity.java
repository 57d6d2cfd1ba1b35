// Stand-in for the ad SDK's overlay host activity (not the real SDK): AdOverlayController.launch
// starts it by this class name; it hands its lifecycle to the overlay controller. The
// controller's pause() holds its on-resume work and resume() its on-pause work, so they are
// called crosswise.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.norritro.agent.ClientFactory2;
import com.norritro.agent.Logger4;
import com.norritro.agent.RemoteController;

public final class AdActivity extends Activity {
    private RemoteController controller;

    private void failed(RemoteException e) {
        Logger4.warn("Could not forward a lifecycle call to the ad overlay.", e);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = ClientFactory2.createPlayer(this);
        if (controller == null) {
            Logger4.warn("Could not create the ad overlay.");
            finish();
            return;
        }
        try {
            controller.applyOptions(savedInstanceState);
        } catch (RemoteException e) {
            failed(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            if (controller != null) {
                controller.queryOptions(outState);
            }
        } catch (RemoteException e) {
            failed(e);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (controller != null) {
                controller.flush();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (controller != null) {
                controller.start();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (controller != null) {
                controller.pause();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            if (controller != null) {
                controller.resume();
            }
        } catch (RemoteException e) {
            failed(e);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if (controller != null) {
                controller.stop();
            }
        } catch (RemoteException e) {
            failed(e);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (controller != null) {
                controller.reset();
            }
        } catch (RemoteException e) {
            failed(e);
        }
        super.onDestroy();
    }
}
