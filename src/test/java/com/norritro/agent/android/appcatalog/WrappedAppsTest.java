package com.norritro.agent.android.appcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.norritro.agent.AppControllerServiceTest;
import com.norritro.agent.android.data.state.AppState;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.MigrationHelper;
import com.norritro.agent.android.data.state.MigrationIntentService;
import com.norritro.agent.android.R;
import com.norritro.agent.android.network.CustomTrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.catalog.CatalogServer;

/** What the agent learns of the wrapped apps: their migration, compliance, crashes and updates. */
@RunWith(RobolectricTestRunner.class)
public class WrappedAppsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new CatalogServer("catalog.test", 10);
        server.addApp("com.example.mail", "Mail", "https://catalog.test/apk/mail.apk");
        server.start();
        server.useAsProxy(true);
        CatalogTabTest.useCatalog(server);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CustomTrustManager.EXTRA_PIN_PROPERTY);
        CatalogTabTest.shutdown(server);
        AppStateManager.getInstance().clear();
    }

    /** The next service started of that class, or null. */
    private Intent nextStarted(Class<?> service) {
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (sent.getComponent() != null && service.getName().equals(sent.getComponent().getClassName())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void migrationAddsTheWrappedAppsAsOpenedOnce() throws Exception {
        server.setMetadata("com.example.mail", "Acme", "2026-01-01", new String[0]);
        AppControllerServiceTest.registerWrappedApp("com.example.mail", "sig");
        // the home tab shows its landing page until the migration completes
        android.app.Activity dashboard = Robolectric.buildActivity(com.norritro.agent.android.MainDashboardActivity.class).setup().get();
        android.view.View landing = dashboard.findViewById(com.norritro.agent.android.R.id.landing_page);
        assertEquals(android.view.View.VISIBLE, landing.getVisibility());

        MigrationHelper.doMigration(context);
        ShadowLooper.idleMainLooper();
        Intent migration = nextStarted(MigrationIntentService.class);
        Robolectric.buildIntentService(MigrationIntentService.class, migration).create().handleIntent();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(AppState.OPENED, AppStateManager.getInstance().getApp("com.example.mail").getState());
        assertEquals(android.view.View.GONE, landing.getVisibility());

        // the migrated flag holds: no second run
        MigrationHelper.doMigration(context);
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(MigrationIntentService.class));
    }

    /** A launcher app on the device. */
    private void installLauncherApp(String packageName) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private void setOnline(boolean online) {
        android.net.ConnectivityManager connectivity = context.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void complianceWaitsForTheNetworkThenReportsTheUnsecuredCatalogApps() throws Exception {
        server.addApp("com.example.maps", "Maps", "https://catalog.test/apk/maps.apk");
        installLauncherApp("com.example.mail");
        installLauncherApp("com.example.maps");
        AppControllerServiceTest.registerWrappedApp("com.example.mail", "sig");
        com.norritro.agent.ConfigStore config = com.norritro.agent.ServiceLocator.getInstance().getConfigStore();
        config.setFlag(com.norritro.agent.ConfigStore.ENABLED, true);
        config.setFlag(com.norritro.agent.ConfigStore.MONITORED, true);
        // the id the enrollment stored
        config.putPersistent(com.norritro.agent.AgentSettingKeys.DEVICE_UDID, "device-1");
        Robolectric.buildService(com.norritro.agent.android.data.state.AppStateManagerService.class).create();
        nextStarted(ComplianceIntentService.class);

        // offline: nothing is sent, the report waits
        setOnline(false);
        ComplianceIntentService.startActionPackageUpdate(context, "com.example.maps");
        Robolectric.buildIntentService(ComplianceIntentService.class, nextStarted(ComplianceIntentService.class)).create().handleIntent();
        assertEquals(true, ComplianceIntentService.isWaitingForCompliance());

        // the reconnect sends it again: the catalog's list, then the catalog apps the policy refuses
        setOnline(true);
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Robolectric.buildIntentService(ComplianceIntentService.class, nextStarted(ComplianceIntentService.class)).create().handleIntent();
        assertEquals(false, ComplianceIntentService.isWaitingForCompliance());
        assertEquals("/v1/app_catalog/device/device-1", server.takeRequest().path);
        CatalogServer.Request report = server.takeRequest();
        assertEquals("/v1/non_compliant_apps", report.path);
        assertEquals(true, report.body.contains("com.example.maps"));
        assertEquals(false, report.body.contains("com.example.mail"));
        com.norritro.agent.android.data.state.PackageChangeReceiver.toggleBroadcastReceiverEnabled(context, false);
    }

    @Test
    public void theCheckInOfAnInstalledWrappedAppNotifiesOnlyOfANewerCatalogVersion() throws Exception {
        AppControllerServiceTest.registerWrappedApp("com.example.mail", "sig");
        AppControllerServiceTest.registerWrappedApp("com.example.maps", "sig");
        server.addApp("com.example.maps", "Maps", "https://catalog.test/apk/maps.apk");
        server.setVersion("com.example.maps", 2);
        android.app.NotificationManager notifications = context.getSystemService(android.app.NotificationManager.class);
        org.robolectric.android.controller.ServiceController<com.norritro.agent.android.data.state.AppStateManagerService> service =
                CatalogTabTest.startDashboard();

        // the check-in goes over the app's own pinned connection: the catalog holds the installed version
        CatalogTabTest.installFromDetails(service, CatalogTabTest.openDetails(0), "com.example.mail", 1);
        assertEquals(true, takeCheckIn().body.contains("com.example.mail"));
        assertNull(shadowOf(notifications).getNotification(1));

        // a newer version in the catalog: the update notification
        CatalogTabTest.installFromDetails(service, CatalogTabTest.openDetails(1), "com.example.maps", 1);
        assertEquals(true, takeCheckIn().body.contains("com.example.maps"));
        assertEquals(R.drawable.download_arrows_icon, shadowOf(notifications).getNotification(1).getSmallIcon().getResId());
        com.norritro.agent.android.data.state.PackageChangeReceiver.toggleBroadcastReceiverEnabled(context, false);
    }

    /** The next check-in the catalog received. */
    private CatalogServer.Request takeCheckIn() throws InterruptedException {
        for (CatalogServer.Request request; (request = server.takeRequest()) != null; ) {
            if (request.path.endsWith("/checkin")) {
                ShadowLooper.idleMainLooper();
                return request;
            }
        }
        return null;
    }
}
