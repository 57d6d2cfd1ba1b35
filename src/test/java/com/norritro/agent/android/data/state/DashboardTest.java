package com.norritro.agent.android.data.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norritro.agent.ConfigStore;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.ui.FlowController;
import com.norritro.agent.android.ui.V2PrefsActivity;
import com.norritro.agent.android.ui.V2UserInformActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dashboard, started as the router starts it; the app-state service runs on what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private org.robolectric.android.controller.ServiceController<AppStateManagerService> service;

    @After
    public void tearDown() {
        if (service != null) {
            // the service's receiver stays registered for the process; each test has its own
            PackageChangeReceiver.toggleBroadcastReceiverEnabled(context, false);
        }
        AppStateManager.getInstance().clear();
    }

    private Activity open() {
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class,
                new Intent(context, MainDashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** An installed app's row in the local app table, where the app-state service reads it. */
    private void installedApp(String identifier, String title) {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App app = new App(identifier, title, null);
        app.setState(AppState.INSTALLED);
        new com.norritro.agent.AppDatabaseHelper(context).insertAsync(App.AppEntry.TABLE_NAME,
                com.norritro.agent.android.data.state.db.AppDbHelper.getAppContentValues(app));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the app-state service on what the screens sent it, as the system would. */
    private void runAppStateService() {
        if (service == null) {
            service = Robolectric.buildService(AppStateManagerService.class).create();
        }
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (AppStateManagerService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutAppsTheLandingViewLeadsToTheCatalogTab() {
        Activity activity = open();
        assertEquals(3, activity.getActionBar().getTabCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.dashboard_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.landing_page).getVisibility());
        activity.findViewById(R.id.landing_page_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void drawerRowsMatchByText() {
        Activity activity = open();
        ListView drawer = (ListView) activity.findViewById(R.id.dashboard_drawer_list);
        // row 0 is the header: rows 1-4 are unenroll, privacy, licence and settings
        drawer.performItemClick(null, 2, 2);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertNotNull(privacy.getData());
        drawer.performItemClick(null, 4, 4);
        assertEquals(V2PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secureWifiTabShowsItsPage() {
        Activity activity = open();
        activity.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.dashboard_pager)).getCurrentItem());
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.secure_wifi_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void homeTabListsTheAppsAndTheGridOpensDetailsOnlineAndWarnsOffline() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.ENABLED, true);
        config.setFlag(ConfigStore.MONITORED, true);
        installedApp("com.example.mail", "Mail");
        // the home tab's grid asks the service for the installed apps; the next visit lists them too
        open();
        runAppStateService();
        Activity activity = open();
        runAppStateService();
        GridLayout grid = (GridLayout) activity.findViewById(R.id.my_apps_grid);
        assertEquals(1, grid.getChildCount());
        Typeface titleFont = FontLoader2.loadTypeface(activity, FontLoader2.BEBASNEUE);
        assertNotNull(titleFont);
        assertSame(titleFont, ((TextView) activity.findViewById(R.id.my_apps_title)).getTypeface());
        // an installed app is also notifiable: the home tab lists it above the grid
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(R.id.swipeable_list)).getAdapter().getCount());
        grid.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getExtras().keySet().size() > 0);

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // the app is removed from the device: the service's state change takes its row away
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.fromParts("package", "com.example.mail", null)));
        ShadowLooper.idleMainLooper();
        runAppStateService();
        assertEquals(0, ((ListView) activity.findViewById(R.id.swipeable_list)).getAdapter().getCount());
    }

    @Test
    public void aProxiedInstallRunsTheAppsButtonInTheForeground() {
        // a downloaded app, brought by a catalog page, waits for its install prompt
        App app = new App("com.example.mail", "Mail", null);
        com.norritro.agent.android.data.state.model.AppCatalogResponse page =
                new com.norritro.agent.android.data.state.model.AppCatalogResponse();
        page.apps = java.util.Collections.singletonList(app);
        new AppCatalogCallback() { }.success(page, null);
        for (AppStateEvent event : new AppStateEvent[] {AppStateEvent.DOWNLOAD_PRESSED, AppStateEvent.DOWNLOAD_ENQUEUED, AppStateEvent.DOWNLOAD_FINISHED}) {
            AppStateManager.getInstance().processStateChange("com.example.mail", event);
        }
        app.setUri(android.net.Uri.fromFile(new java.io.File(context.getCacheDir(), "mail.apk")).toString());
        android.provider.Settings.Secure.putInt(context.getContentResolver(), com.norritro.agent.NonMarketSettingsObserver.getSettingName(), 1);

        // the background caller hands the install to the dashboard
        Intent proxied = new Intent(context, MainDashboardActivity.class)
                .putExtra(AppStateManager.getProxyInstallFlagExtra(), true)
                .putExtra(AppStateManager.getProxyInstallAppExtra(), "com.example.mail");
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class, proxied).setup().get();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("mail.apk"));
    }

    @Test
    public void notificationsSwipeAwayARowAndShowTheRestFullScreen() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.ENABLED, true);
        config.setFlag(ConfigStore.MONITORED, true);
        for (int i = 0; i < 5; i++) {
            installedApp("com.example.app" + i, "App " + i);
        }
        open();
        runAppStateService();
        Activity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.swipeable_list);
        com.norritro.agent.AppListAdapter adapter = (com.norritro.agent.AppListAdapter) list.getAdapter();
        // half a screen of rows, the rest behind "N more"
        int shown = adapter.getCount();
        assertTrue(shown > 0 && shown < 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_additional_items_btn).getVisibility());
        assertEquals(activity.getString(R.string.notifications_more_text, 5 - shown),
                ((android.widget.TextView) activity.findViewById(R.id.notifications_additional_items_btn)).getText().toString());
        runAppStateService();

        String swiped = adapter.getAppAt(0).getIdentifier();
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, y, 0));
        for (int x = 5; x <= list.getWidth(); x += list.getWidth() / 4) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, at[0] + x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, at[0] + list.getWidth(), y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(4, adapter.size());
        assertTrue(!adapter.getNames().contains(swiped));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppStateEvent.NOTIFICATION_SWIPED, report.getExtras().get(report.getExtras().keySet().stream()
                .filter(k -> report.getExtras().get(k) instanceof AppStateEvent).findFirst().get()));

        activity.findViewById(R.id.notifications_additional_items_btn).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.norritro.agent.NotificationsActivity.class.getName(), more.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(com.norritro.agent.NotificationsActivity.class, more).setup().get();
        ShadowLooper.idleMainLooper();
        ListView fullList = (ListView) full.findViewById(R.id.swipeable_list);
        assertEquals(4, fullList.getAdapter().getCount());
        assertEquals(adapter.getNames(), ((com.norritro.agent.AppListAdapter) fullList.getAdapter()).getNames());
        assertEquals(View.GONE, full.findViewById(R.id.notifications_additional_items_btn).getVisibility());
    }

}
