package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.norritro.agent.android.appcatalog.CatalogTabTest;
import com.norritro.agent.android.network.CustomTrustManager;
import com.norritro.android.ipc.service.AppControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import standin.catalog.CatalogServer;

/** A test plays the wrapped app: it binds the controller service and registers its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerServiceTest {
    private static final String APP = "com.example.wrapped";

    /** A wrapped app's callbacks; it counts the failures it is told of. */
    public static class Client extends AppControllerClientCallbacks.Stub {
        int failures;
        volatile int updates;
        public boolean alive = true;
        /** The session key the registration replied. */
        public int key;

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
            updates++;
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

    /** Plays a wrapped app in another process: it registers its callbacks, package and label through transact. */
    public static Client registerWrappedApp(IBinder binder, String packageName, String label) throws RemoteException {
        Client client = new Client();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        data.writeStrongBinder(client);
        data.writeString(packageName);
        data.writeString(label);
        assertTrue(binder.transact(AppControllerService.AuthCallbacks.TRANSACTION_register, data, reply, 0));
        reply.readException();
        client.key = reply.readInt();
        return client;
    }

    /** The same, through a controller service created and bound for it. */
    public static Client registerWrappedApp(String packageName, String label) throws RemoteException {
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), AppControllerService.class.getName());
        return registerWrappedApp(Robolectric.buildService(AppControllerService.class, bind).create().get().onBind(bind), packageName, label);
    }

    @Test
    public void aWrappedAppRegistersThroughTheBinderAndHearsItsPolicyThenTheFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PolicyServer server = new PolicyServer();
        // an enrolled device: the install's check-in goes to the catalog with the client certificate
        CatalogServer catalog = new CatalogServer("catalog.test", 1);
        catalog.start();
        catalog.useAsProxy(true);
        try {
            CatalogTabTest.useCatalog(catalog);
            PrefsStore.setSetting(AgentSettingKeys.POLICY_SERVER, server.getUrl());
            PrefsStore.setSetting(AgentSettingKeys.POLICY_PATH, "policies/");
            server.put("policies/" + APP, "<policies><policy label=\"sig\">package=" + APP
                    + ";policy=allow;timestamp=1;status=0</policy></policies>");

            Intent bind = new Intent().setClassName(context, AppControllerService.class.getName());
            ServiceController<AppControllerService> service = Robolectric.buildService(AppControllerService.class, bind).create();
            // the registration keeps the app in the secured-apps list under its label, its policy's label
            Client client = registerWrappedApp(service.get().onBind(bind), APP, "sig");
            assertEquals(AppControllerService.getActiveSessions().get(0).getKey(), client.key);
            assertEquals(APP, AppControllerService.getActiveSessions().get(0).getOwner().getName());

            // the protected app is installed: its policy is fetched, stored and handed to the wrapped app
            PackageInfo info = new PackageInfo();
            info.packageName = APP;
            info.signatures = new Signature[]{new Signature("0102")};
            shadowOf(context.getPackageManager()).installPackage(info);
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 400 && client.updates == 0; i++) {
                Thread.sleep(25);
            }
            assertEquals(1, client.updates);
            assertEquals(0, client.failures);

            service.destroy();
            assertEquals(1, client.failures);
            // the app is installed again: the destroyed controller hands on nothing more
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
            ShadowLooper.idleMainLooper();
            Thread.sleep(1000);
            assertEquals(1, client.updates);
        } finally {
            System.clearProperty(CustomTrustManager.EXTRA_PIN_PROPERTY);
            catalog.shutdown();
            server.stop();
        }
    }

    @Test
    public void deadClientsDropOut() {
        AppControllerService.AuthCallbacks binder = (AppControllerService.AuthCallbacks)
                Robolectric.buildService(AppControllerService.class).create().get().onBind(new Intent());
        Client first = new Client();
        Client second = new Client();
        binder.register(first, "com.example.one", "One");
        binder.register(second, "com.example.two", "Two");
        assertEquals(2, AppControllerService.getActiveSessions().size());

        second.alive = false;
        assertEquals(1, AppControllerService.getActiveSessions().size());
        binder.unregister(first);
        assertTrue(AppControllerService.getActiveSessions().isEmpty());
    }
}
