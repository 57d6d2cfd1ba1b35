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
        // what the start writes: the trusted key, the client certificate and the catalog's domain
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

    /** The scroll view reports its child's bottom coming into view. */
    private static void scrollToBottom(android.view.View scroll) throws Exception {
        java.lang.reflect.Method changed = android.view.View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        changed.setAccessible(true);
        changed.invoke(scroll, 0, -10000, 0, 0);
        changed.invoke(scroll, 0, 1, 0, -10000);
        ShadowLooper.idleMainLooper();
    }
}
