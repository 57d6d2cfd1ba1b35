package com.norritro.agent.android.appcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridLayout;

import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.AppState;
import com.norritro.agent.android.data.state.AppStateEvent;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.AppStateManagerService;
import com.norritro.agent.android.data.state.PackageChangeReceiver;
import com.norritro.agent.android.network.AbsBaseRestAdapter;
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

/** The dashboard's catalog tab against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTabTest {
    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        server = new CatalogServer("catalog.test", 2);
        server.addApp("com.example.mail", "Mail", "https://catalog.test/apk/mail.apk");
        server.addApp("com.example.maps", "Maps", "https://catalog.test/apk/maps.apk");
        server.addApp("com.example.notes", "Notes", "https://catalog.test/apk/notes.apk");
        server.start();
        server.useAsProxy(true);
        useCatalog(server);
    }

    /** What the start writes: the trusted key, the client certificate and the catalog's domain. */
    public static void useCatalog(CatalogServer server) throws Exception {
        System.setProperty(CustomTrustManager.EXTRA_PIN_PROPERTY, server.getKeyPin());
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStoreSetting(),
                new String(server.getClientKeyStore("secret"), AbsBaseRestAdapter.getClientKeyStoreCharset()));
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStorePasswordSetting(), "secret");
        ModuleRegistry.getModule(AppCatalogRestAdapter.catalogModule()).putPersistent(AppCatalogRestAdapter.catalogUrlKey(), "catalog.test");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CustomTrustManager.EXTRA_PIN_PROPERTY);
        shutdown(server);
    }

    /** Shuts the catalog down; a page load still in flight fails at once and posts its error within the test. */
    static void shutdown(CatalogServer server) throws Exception {
        server.shutdown();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static GridLayout awaitGrid(Activity activity, int cells) throws InterruptedException {
        GridLayout grid = null;
        for (int i = 0; i < 200 && (grid == null || grid.getChildCount() < cells); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            grid = (GridLayout) activity.findViewById(R.id.apps_grid);
        }
        return grid;
    }

    @Test
    public void catalogTabPagesTheRecommendedAppsUpToTheTotalAndOpensDetails() throws Exception {
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        activity.findViewById(R.id.landing_page_btn).performClick();
        // page 1 leaves the scroll view at its bottom, which fetches page 2; the total ends it
        GridLayout grid = awaitGrid(activity, 3);
        assertEquals(3, grid.getChildCount());
        scrollToBottom(activity.findViewById(R.id.app_catalog_scroll_container));
        // (grids of earlier tests' dashboards may still listen to the process-wide local broadcasts)
        java.util.Set<String> pages = new java.util.HashSet<String>();
        for (CatalogServer.Request request; (request = server.takeRequest()) != null; ) {
            pages.add(request.query.get("page"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("1", "2")), pages);

        grid.getChildAt(2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        server.setFailing(true);
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        activity.findViewById(R.id.landing_page_btn).performClick();
        assertEquals("1", server.takeRequest().query.get("page"));
        // the failure reaches the grid through the main looper
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        server.setFailing(false);
        scrollToBottom(activity.findViewById(R.id.app_catalog_scroll_container));
        assertEquals(3, awaitGrid(activity, 3).getChildCount());
    }

    @Test
    public void appDetailsShowTheMetadataAndSayWhenThereAreNoScreenshots() throws Exception {
        server.setMetadata("com.example.mail", "Acme", "2026-01-01", new String[0]);
        Activity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.landing_page_btn).performClick();
        awaitGrid(dashboard, 1).getChildAt(0).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();

        AppDetailsActivity activity = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
        android.widget.TextView publisher = (android.widget.TextView) activity.findViewById(R.id.app_details_app_publisher);
        for (int i = 0; i < 200 && !publisher.getText().toString().contains("Acme"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(publisher.getText().toString().contains("Acme"));
        activity.onClick(0);
        assertEquals(activity.getString(R.string.no_available_screenshots),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the install button: the install call, then the download of the package the catalog names
        activity.findViewById(R.id.app_catalog_install_button).performClick();
        android.app.DownloadManager downloads = activity.getSystemService(android.app.DownloadManager.class);
        for (int i = 0; i < 200 && shadowOf(downloads).getRequestCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // an app the manager does not know closes the screen
        Intent unknown = new Intent(details);
        unknown.putExtra(details.getExtras().keySet().iterator().next(), "com.example.unknown");
        assertTrue(Robolectric.buildActivity(AppDetailsActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void galleryOpensAtTheTappedScreenshotAndATapClosesIt() throws Exception {
        server.setMetadata("com.example.mail", "Acme", "2026-01-01",
                new String[] {"https://catalog.test/shot/1.png", "https://catalog.test/shot/2.png"});
        Activity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.landing_page_btn).performClick();
        awaitGrid(dashboard, 1).getChildAt(0).performClick();
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && com.norritro.agent.android.data.state.AppStateManager.getInstance()
                .getApp("com.example.mail").getAppMetadata() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        details.onClick(1);
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFromTheActionBarListsTheMatchingApps() throws Exception {
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        android.widget.SearchView search = (android.widget.SearchView) menu.findItem(R.id.dashboard_search).getActionView();
        search.setQuery("ma", true);
        android.widget.ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() < 2); i++) {
            Thread.sleep(25);
            // the rows are added after the loading footer has shown a little while
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            rows = (android.widget.ListView) activity.findViewById(R.id.dashboard_search_container).findViewById(R.id.app_catalog_grid);
        }
        // Mail and Maps (the list may add a loading footer)
        assertTrue(rows.getAdapter().getCount() >= 2);
        java.util.Set<String> keywords = new java.util.HashSet<String>();
        for (CatalogServer.Request request; (request = server.takeRequest()) != null; ) {
                if (request.path.endsWith("/search")) keywords.add(request.query.get("keyword") + " " + request.query.get("page"));
        }
        assertTrue(keywords.contains("ma 1"));
    }

    @Test
    public void aSearchThatFailsAfterTheUserWentBackIsDroppedQuietly() throws Exception {
        server.setFailing(true);
        MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((android.widget.SearchView) menu.findItem(R.id.dashboard_search).getActionView()).setQuery("ma", true);
        activity.getFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        activity.getFragmentManager().executePendingTransactions();
        CatalogServer.Request request;
        while ((request = server.takeRequest()) != null && !request.path.endsWith("/search")) { }
        assertTrue(request != null);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.dashboard_search_container).getVisibility());
    }

    @Test
    public void aSearchWithNoHitsSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((android.widget.SearchView) menu.findItem(R.id.dashboard_search).getActionView()).setQuery("zz", true);
        android.widget.ListView rows = null;
        // the paging ends (its footer goes) once the answer is in
        for (int i = 0; i < 200 && (rows == null || rows.getFooterViewsCount() > 0); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            rows = (android.widget.ListView) activity.findViewById(R.id.dashboard_search_container).findViewById(R.id.app_catalog_grid);
        }
        assertEquals(0, rows.getFooterViewsCount());
        android.widget.TextView empty = (android.widget.TextView) rows.getEmptyView();
        assertTrue(empty.isShown());
        assertEquals(activity.getString(R.string.app_catalog_empty_text), empty.getText().toString());
    }

    @Test
    public void aFourthDownloadWaitsForAFreeSlotWhichAnErrorFrees() throws Exception {
        server.addApp("com.example.todo", "Todo", "https://catalog.test/apk/todo.apk");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.norritro.agent.BaseMdmApiImpl.class, "adminCallback", null);
        com.norritro.agent.ConfigStore config = com.norritro.agent.ServiceLocator.getInstance().getConfigStore();
        config.setFlag(com.norritro.agent.ConfigStore.ENABLED, true);
        config.setFlag(com.norritro.agent.ConfigStore.MONITORED, true);
        org.robolectric.android.controller.ServiceController<AppStateManagerService> service =
                Robolectric.buildService(AppStateManagerService.class).create();
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        activity.findViewById(R.id.landing_page_btn).performClick();
        awaitGrid(activity, 4);
        AppStateManager apps = AppStateManager.getInstance();
        android.app.DownloadManager downloads = activity.getSystemService(android.app.DownloadManager.class);
        for (String id : new String[] {"com.example.mail", "com.example.maps", "com.example.notes", "com.example.todo"}) {
            AppStateManager.appButtonClickHelper(apps.getApp(id), activity, AppCatalogRestAdapter.getRestClient(null));
        }
        awaitDownloads(downloads, 3);
        assertEquals(3, shadowOf(downloads).getRequestCount());

        // the first download fails: its slot goes to the waiting one
        failDownloads(service, activity, "com.example.mail");
        awaitDownloads(downloads, 4);
        assertEquals(4, shadowOf(downloads).getRequestCount());
        // the monitored downloads made sure that the download-complete receiver is registered
        boolean registered = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof com.norritro.agent.android.admin.AdminService.DownloadCompleteReceiver;
        }
        assertTrue(registered);
        // the download slots are the process's: free them for the other tests
        failDownloads(service, activity, "com.example.maps", "com.example.notes", "com.example.todo");
        PackageChangeReceiver.toggleBroadcastReceiverEnabled(activity, false);
    }

    @Test
    public void theRecommendedListFragmentListsTheCatalog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout host = new android.widget.FrameLayout(activity);
        host.setId(android.R.id.content + 1);
        activity.setContentView(host);
        activity.getFragmentManager().beginTransaction().add(host.getId(), new RecommendedAppsFragment()).commit();
        android.widget.ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() < 2); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            rows = (android.widget.ListView) activity.findViewById(R.id.app_catalog_grid);
        }
        // the first page: Mail and Maps (the list may add a loading footer)
        assertTrue(rows.getAdapter().getCount() >= 2);
        assertEquals("/recommended", server.takeRequest().path);
    }

    @Test
    public void installAllOnceThePagingHasEndedAndSaysWhenItFails() throws Exception {
        final int[] result = {-1};
        android.os.ResultReceiver receiver = new android.os.ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, android.os.Bundle data) {
                result[0] = code;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallAllIntentService.class)
                .putExtra(InstallAllIntentService.CURRENT_PAGE_KEY, 2)
                .putExtra(InstallAllIntentService.PAGING_ENDED_KEY, true)
                .putExtra(InstallAllIntentService.RESULT_RECEIVER_KEY, receiver);
        Robolectric.buildIntentService(InstallAllIntentService.class, intent).create().handleIntent();
        assertEquals("/android_install_all", server.takeRequest().path);
        assertEquals(InstallAllIntentService.RESULT_SUCCESS_CODE, result[0]);

        // a failed call sends the error result
        server.setFailing(true);
        Robolectric.buildIntentService(InstallAllIntentService.class, intent).create().handleIntent();
        assertEquals(InstallAllIntentService.RESULT_ERROR_CODE, result[0]);
    }

    @Test
    public void anUpdateThatTheUpdateCheckFindsIsDownloadedAndInstalledFromTheDetails() throws Exception {
        // the wrapped apps register, whose installs the agent checks in
        com.norritro.agent.AppControllerServiceTest.registerWrappedApp("com.example.mail", "sig");
        com.norritro.agent.AppControllerServiceTest.registerWrappedApp("com.example.maps", "sig");
        // the id the enrollment stored
        com.norritro.agent.ServiceLocator.getInstance().getConfigStore().putPersistent(com.norritro.agent.AgentSettingKeys.DEVICE_UDID, "device-1");
        org.robolectric.android.controller.ServiceController<AppStateManagerService> service = startDashboard();
        AppDetailsActivity mail = openDetails(0);
        installFromDetails(service, mail, "com.example.mail", 1);
        assertEquals(mail.getString(R.string.app_catalog_open), ((android.widget.Button) mail.findViewById(R.id.app_catalog_install_button)).getText().toString());

        // the catalog gets a newer mail; the update check that comes with the next install finds it
        server.setVersion("com.example.mail", 2);
        installFromDetails(service, openDetails(1), "com.example.maps", 1);
        for (int i = 0; i < 200 && AppStateManager.getInstance().getApp("com.example.mail").getState() != AppState.UPDATE_AVAILABLE; i++) {
            Thread.sleep(25);
            runAppStateService(service);
        }
        assertEquals(AppState.UPDATE_AVAILABLE, AppStateManager.getInstance().getApp("com.example.mail").getState());
        assertEquals("https", installFromDetails(service, mail, "com.example.mail", 2).getScheme());
        PackageChangeReceiver.toggleBroadcastReceiverEnabled(mail, false);
        AppStateManager.getInstance().clear();
    }

    /** The downloads fail, as the app-state service learns it. */
    private static void failDownloads(org.robolectric.android.controller.ServiceController<AppStateManagerService> service,
            Activity activity, String... ids) {
        for (String id : ids) {
            AppStateManagerService.registerStateChange(activity, id, AppStateEvent.ERROR);
        }
        runAppStateService(service);
    }

    /** Runs the app-state service on what was sent to it, as the system would. */
    private static void runAppStateService(org.robolectric.android.controller.ServiceController<AppStateManagerService> service) {
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (AppStateManagerService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The app-state service and the dashboard's catalog tab, whose tapped cell opens the details. */
    static org.robolectric.android.controller.ServiceController<AppStateManagerService> startDashboard() {
        com.norritro.agent.ConfigStore config = com.norritro.agent.ServiceLocator.getInstance().getConfigStore();
        config.setFlag(com.norritro.agent.ConfigStore.ENABLED, true);
        config.setFlag(com.norritro.agent.ConfigStore.MONITORED, true);
        // the user allows installs from outside the market in the system settings
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                com.norritro.agent.NonMarketSettingsObserver.getSettingName(), 1);
        // the host's DownloadManager numbers from 0, which the app reads as no download: use it up
        RuntimeEnvironment.getApplication().getSystemService(android.app.DownloadManager.class)
                .enqueue(new android.app.DownloadManager.Request(Uri.parse("https://catalog.test/")));
        return Robolectric.buildService(AppStateManagerService.class).create();
    }

    static AppDetailsActivity openDetails(int cell) throws InterruptedException {
        Activity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.landing_page_btn).performClick();
        awaitGrid(dashboard, cell + 1).getChildAt(cell).performClick();
        return Robolectric.buildActivity(AppDetailsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * The details screen's button downloads the package, the download ends, the button hands it to
     * the package installer, and the system installs it at that version; returns the download's URI.
     */
    static Uri installFromDetails(org.robolectric.android.controller.ServiceController<AppStateManagerService> service,
            AppDetailsActivity details, String id, int versionCode) throws InterruptedException {
        android.app.DownloadManager downloads = details.getSystemService(android.app.DownloadManager.class);
        int count = shadowOf(downloads).getRequestCount();
        details.findViewById(R.id.app_catalog_install_button).performClick();
        awaitDownloads(downloads, count + 1);
        assertEquals(count + 1, shadowOf(downloads).getRequestCount());
        long downloadId = count;
        runAppStateService(service);
        details.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        ShadowLooper.idleMainLooper();
        assertEquals(AppState.INSTALLING, AppStateManager.getInstance().getApp(id).getState());

        details.findViewById(R.id.app_catalog_install_button).performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = id;
        info.versionCode = versionCode;
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("0102")};
        shadowOf(details.getPackageManager()).installPackage(info);
        packageBroadcast(service, Intent.ACTION_PACKAGE_ADDED, id);
        assertEquals(AppState.INSTALLED, AppStateManager.getInstance().getApp(id).getState());
        return shadowOf(shadowOf(downloads).getRequest(downloadId)).getUri();
    }

    private static void packageBroadcast(org.robolectric.android.controller.ServiceController<AppStateManagerService> service,
            String action, String id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", id, null)));
        ShadowLooper.idleMainLooper();
        runAppStateService(service);
    }

    @Test
    public void anAppRemovedAfterItsInstallIsInstalledAgainFromItsDetails() throws Exception {
        org.robolectric.android.controller.ServiceController<AppStateManagerService> service = startDashboard();
        AppDetailsActivity details = openDetails(0);
        installFromDetails(service, details, "com.example.mail", 1);

        shadowOf(details.getPackageManager()).deletePackage("com.example.mail");
        packageBroadcast(service, Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
        assertEquals(AppState.UNINSTALLED, AppStateManager.getInstance().getApp("com.example.mail").getState());
        // the second download goes to the catalog again, not to the first one's file
        assertEquals("https", installFromDetails(service, details, "com.example.mail", 1).getScheme());
        PackageChangeReceiver.toggleBroadcastReceiverEnabled(details, false);
        AppStateManager.getInstance().clear();
    }

    private static void awaitDownloads(android.app.DownloadManager downloads, int count) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(downloads).getRequestCount() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The scroll view reports its child's bottom coming into view. */
    private static void scrollToBottom(android.view.View scroll) throws Exception {
        java.lang.reflect.Method changed = android.view.View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        changed.setAccessible(true);
        changed.invoke(scroll, 0, -10000, 0, 0);
        changed.invoke(scroll, 0, 1, 0, -10000);
        ShadowLooper.idleMainLooper();
    }
}
