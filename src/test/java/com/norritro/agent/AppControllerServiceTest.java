package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norritro.android.ipc.service.AppControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A test plays the wrapped app: it binds the controller service and registers its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerServiceTest {

    /** A wrapped app's callbacks; it counts the failures it is told of. */
    static class Client extends AppControllerClientCallbacks.Stub {
        int failures;
        boolean alive = true;

        @Override
        public boolean isBinderAlive() {
            return alive;
        }

        @Override
        public void onFailure() {
            failures++;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void setActive(boolean active) {
        }
    }

    @Test
    public void boundClientsGetTheFailureCallbackAndDeadOnesDropOut() {
        AppControllerService.AuthCallbacks binder = (AppControllerService.AuthCallbacks)
                Robolectric.buildService(AppControllerService.class).create().get().onBind(new Intent());
        Client first = new Client();
        Client second = new Client();
        binder.register(first, "com.example.one", "One");
        binder.register(second, "com.example.two", "Two");
        List<CallbackList> sessions = AppControllerService.getActiveSessions();
        assertEquals(2, sessions.size());
        assertEquals("com.example.one", sessions.get(0).getOwner().getName());
        assertEquals("One", sessions.get(0).getLabel());

        binder.accept(new ControllerCallback2(binder));
        assertEquals(1, first.failures);
        assertEquals(1, second.failures);

        second.alive = false;
        assertEquals(1, AppControllerService.getActiveSessions().size());
        binder.unregister(first);
        assertTrue(AppControllerService.getActiveSessions().isEmpty());
    }
}
