package com.norritro.agent.android.appcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;

import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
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
    static void useCatalog(CatalogServer server) throws Exception {
        System.setProperty(CustomTrustManager.EXTRA_PIN_PROPERTY, server.getKeyPin());
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStoreSetting(),
                new String(server.getClientKeyStore("secret"), AbsBaseRestAdapter.getClientKeyStoreCharset()));
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStorePasswordSetting(), "secret");
        ModuleRegistry.getModule(AppCatalogRestAdapter.catalogModule()).putPersistent(AppCatalogRestAdapter.catalogUrlKey(), "catalog.test");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CustomTrustManager.EXTRA_PIN_PROPERTY);
        server.shutdown();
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

    /** The downloads fail, as the app-state service learns it. */
    private static void failDownloads(org.robolectric.android.controller.ServiceController<AppStateManagerService> service,
            Activity activity, String... ids) {
        for (String id : ids) {
            AppStateManagerService.registerStateChange(activity, id, AppStateEvent.ERROR);
        }
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (AppStateManagerService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, 1);
            }
        }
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
