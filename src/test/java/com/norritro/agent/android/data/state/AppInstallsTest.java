package com.norritro.agent.android.data.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.norritro.agent.AppDatabaseHelper;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.data.state.db.AppDbHelper;
import com.norritro.agent.android.ui.V2UninstallApplicationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Installs as the system reports them: the package installer's broadcasts reach the app-state
 * service, which keeps the app table and the notifications. Apps enter the manager as a catalog
 * fetch puts them there (addApp).
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<AppStateManagerService> service;

    @Before
    public void setUp() {
        // the app table's writes are AsyncTasks: run them at once
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.ENABLED, true);
        config.setFlag(ConfigStore.MONITORED, true);
        service = Robolectric.buildService(AppStateManagerService.class).create();
    }

    @After
    public void tearDown() {
        // the service's receiver stays registered for the process; each test has its own
        PackageChangeReceiver.toggleBroadcastReceiverEnabled(context, false);
        AppStateManager.getInstance().clear();
    }

    /** Runs the app-state service on what was sent to it, as the system would. */
    private void runAppStateService() {
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (AppStateManagerService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** An app as a catalog page brings it, followed by the events it went through. */
    private static App catalogApp(String identifier, AppStateEvent... events) {
        App app = new App(identifier, "Mail", null);
        com.norritro.agent.android.data.state.model.AppCatalogResponse page =
                new com.norritro.agent.android.data.state.model.AppCatalogResponse();
        page.apps = java.util.Collections.singletonList(app);
        new AppCatalogCallback() { }.success(page, null);
        for (AppStateEvent event : events) {
            AppStateManager.getInstance().processStateChange(identifier, event);
        }
        return app;
    }

    private void packageBroadcast(String action, String packageName) {
        context.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        ShadowLooper.idleMainLooper();
        runAppStateService();
    }

    @Test
    public void installedAndRemovedPackagesUpdateTheTable() {
        App app = catalogApp("com.example.mail", AppStateEvent.DOWNLOAD_PRESSED, AppStateEvent.DOWNLOAD_ENQUEUED,
                AppStateEvent.DOWNLOAD_FINISHED);
        assertEquals(AppState.INSTALLING, app.getState());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);

        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.mail");
        assertEquals(AppState.INSTALLED, app.getState());
        AppDatabaseHelper table = new AppDatabaseHelper(context);
        assertEquals("com.example.mail", AppDbHelper.getInstalledAppsList(table.getReadableDatabase()).get(0).getIdentifier());

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
        assertEquals(AppState.UNINSTALLED, app.getState());
        assertTrue(AppDbHelper.getInstalledAppsList(table.getReadableDatabase()).isEmpty());
    }

    /** Installs the catalog app after the given events and gives the text of its notification. */
    private String notificationTextOnInstall(AppStateEvent... events) throws Exception {
        java.io.File icon = new java.io.File(context.getCacheDir(), "icon.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(icon)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        App app = catalogApp("com.example.mail", events);
        assertEquals(AppState.INSTALLING, app.getState());
        app.setIconUrl(Uri.fromFile(icon).toString());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        shadowOf(context.getPackageManager()).installPackage(info);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.mail");
        android.app.NotificationManager notifications =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification waits for its icon, which Picasso loads and hands back after its batch delay;
        // a collection meanwhile must not lose it
        for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            System.gc();
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return shadowOf(notifications).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TEXT);
    }

    @Test
    public void anInstalledAppGetsTheInstalledNotification() throws Exception {
        assertEquals(context.getString(com.norritro.agent.android.R.string.app_installed_notification),
                notificationTextOnInstall(AppStateEvent.DOWNLOAD_PRESSED, AppStateEvent.DOWNLOAD_ENQUEUED,
                        AppStateEvent.DOWNLOAD_FINISHED));
    }

    @Test
    public void anUpdateThatInstallsGetsTheUpdatedNotification() throws Exception {
        assertEquals(context.getString(com.norritro.agent.android.R.string.app_updated_notification),
                notificationTextOnInstall(AppStateEvent.FOUND_UPDATE, AppStateEvent.DOWNLOAD_PRESSED,
                        AppStateEvent.DOWNLOAD_ENQUEUED, AppStateEvent.DOWNLOAD_FINISHED));
    }

    @Test
    public void uninstallAsksForTheDeleteAndThenInstallsTheFile() {
        App app = catalogApp("com.example.mail");
        java.io.File apk = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "mail.apk");
        app.setUri(Uri.fromFile(apk).toString());
        Intent intent = new Intent(context, V2UninstallApplicationActivity.class)
                .putExtra(AppStateManager.getUninstallPackageExtra(), "com.example.mail");
        ActivityController<V2UninstallApplicationActivity> controller =
                Robolectric.buildActivity(V2UninstallApplicationActivity.class, intent).setup();
        Activity activity = controller.get();
        Intent delete = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.mail", delete.getData().getSchemeSpecificPart());

        // the package is gone: the file goes to the package installer
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the file goes to the installer through the app's FileProvider, readable by it
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("mail.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
    }
}
