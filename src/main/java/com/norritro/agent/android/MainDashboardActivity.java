package com.norritro.agent.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.norritro.agent.ActionBarHelper;
import com.norritro.agent.AuthResultCallback;
import com.norritro.agent.DashboardDialogListener;
import com.norritro.agent.DashboardRefreshRunnable;
import com.norritro.agent.DialogClickListener;
import com.norritro.agent.EmptyDialogClickListener;
import com.norritro.agent.NavigationDrawerClickListener;
import com.norritro.agent.RemovalQueue;
import com.norritro.agent.SecureWifiFragment;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.appcatalog.AppCatalogFragment;
import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.appcatalog.AppSearchResultsFragment;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.fragment.HomeFragment;
import com.norritro.agent.android.fragment.LandingFragment;
import com.norritro.agent.android.ui.FlowController;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * Where an enrolled device lands: the home, app catalog and secure Wi-Fi tabs, the catalog search
 * in the action bar, and a drawer with unenroll, privacy, licence and settings.
 */
public class MainDashboardActivity extends Activity
        implements HomeFragment.OnButtonPressListener, LandingFragment.OnButtonPressListener {

    static final int HOME_TAB = 0;
    static final int CATALOG_TAB = 1;

    private ViewPager mPager;
    private volatile boolean mUnenrolling;
    private Intent mUnenrollNotice;

    /**
     * Sends the dashboard's analytics events.
     */
    public static class Analytics {
        private final Activity mActivity;

        Analytics(Activity activity) {
            mActivity = activity;
        }

        public void trackEvent(int categoryResId, int eventResId, int labelResId) {
            ((BlueboxAgentApplication) mActivity.getApplication()).showNotification(categoryResId, eventResId,
                    mActivity.getString(labelResId));
        }
    }

    public static Analytics getAnalytics(Activity activity) {
        return new Analytics(activity);
    }

    /**
     * The drawer's rows, below its header row.
     */
    public class NavigationMenuAdapter extends ArrayAdapter<String> {
        NavigationMenuAdapter() {
            super(MainDashboardActivity.this, android.R.layout.simple_list_item_1, new String[] {
                    getString(R.string.unenroll_menu_title), getString(R.string.privacy_policy_menu_title),
                    getString(R.string.license_agreement_menu_title), getString(R.string.settings_advanced_btn_text) });
        }
    }

    /**
     * Home, catalog and secure Wi-Fi.
     */
    class DashboardPagerAdapter extends FragmentPagerAdapter {
        DashboardPagerAdapter() {
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case HOME_TAB:
                    return new HomeFragment();
                case CATALOG_TAB:
                    return new AppCatalogFragment();
                default:
                    return new SecureWifiFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        ActionBarHelper.createTitleView(this, R.string.app_name);

        ListView drawerList = (ListView) findViewById(R.id.dashboard_drawer_list);
        NavigationMenuAdapter menuAdapter = new NavigationMenuAdapter();
        drawerList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.dashboard_drawer_header, drawerList, false), null, false);
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(new NavigationDrawerClickListener(this, menuAdapter));

        mPager = (ViewPager) findViewById(R.id.dashboard_pager);
        mPager.setAdapter(new DashboardPagerAdapter());
        initTabs();

        requestAuthToken();
        handleProxiedInstall(getIntent());
    }

    private void initTabs() {
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener listener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };
        actionBar.addTab(actionBar.newTab().setText(R.string.dashboard_home_tab).setTabListener(listener));
        actionBar.addTab(actionBar.newTab().setText(R.string.dashboard_catalog_tab).setTabListener(listener));
        actionBar.addTab(actionBar.newTab().setText(R.string.dashboard_securewifi_tab).setTabListener(listener));
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleProxiedInstall(intent);
    }

    /**
     * An install that a background caller handed over runs here, in the foreground.
     */
    private void handleProxiedInstall(Intent intent) {
        if (intent != null && intent.getBooleanExtra(AppStateManager.getProxyInstallFlagExtra(), false)) {
            App app = AppStateManager.getInstance().getApp(intent.getStringExtra(AppStateManager.getProxyInstallAppExtra()));
            if (app != null) {
                AppStateManager.appButtonClickHelper(app, this, AppCatalogRestAdapter.getRestClient(null));
            }
        }
    }

    /**
     * Asks for the auth token of the device's account; AuthResultCallback stores it.
     */
    private void requestAuthToken() {
        Account[] accounts = AccountManager.get(this).getAccounts();
        if (accounts.length > 0) {
            AccountManager.get(this).getAuthToken(accounts[0], accounts[0].type, null, this,
                    new AuthResultCallback(this), null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.dashboard_search).getActionView();
        ActionBarHelper.styleSearchView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearchResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    void showSearchResults(String query) {
        Fragment fragment = new AppSearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(AppSearchResultsFragment.getQueryArgumentKey(), query);
        fragment.setArguments(args);
        findViewById(R.id.dashboard_search_container).setVisibility(android.view.View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.dashboard_search_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            findViewById(R.id.dashboard_search_container).setVisibility(android.view.View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGoToAppCatalogPressed() {
        mPager.setCurrentItem(CATALOG_TAB);
    }

    public static void showUnenrollConfirmDialog(MainDashboardActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unenroll_confirm_title)
                .setMessage(R.string.unenroll_confirm_text)
                .setPositiveButton(android.R.string.ok, new DashboardDialogListener(activity))
                .setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(activity))
                .show();
    }

    public static void showUnenrollFailedDialog(MainDashboardActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unenroll_failed_title)
                .setMessage(R.string.unenroll_failed_text)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(activity))
                .show();
    }

    /**
     * Unenrolls off the main thread through the removal queue: it unenrolls at once, or first
     * removes the wrapped apps on its own screen, whose check then unenrolls and closes it. Once the
     * device is unenrolled the router shows the unenrolled notice and the dashboard closes, else
     * the failure dialog shows.
     */
    public void unenroll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the router's notice reads the stored state that unenroll clears
                mUnenrollNotice = FlowController.nextActivityIntent(MainDashboardActivity.this);
                mUnenrolling = true;
                RemovalQueue queue = new RemovalQueue();
                queue.start();
                if (queue.getCount() == 0 || !ServiceLocator.getInstance().getConfigStore().isRegistered()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unenrollEnded();
                        }
                    });
                }
            }
        }).start();
    }

    /** The removal screen closed: its check has unenrolled, or the user left it. */
    @Override
    protected void onResume() {
        super.onResume();
        unenrollEnded();
    }

    private void unenrollEnded() {
        if (!mUnenrolling) {
            return;
        }
        mUnenrolling = false;
        if (!ServiceLocator.getInstance().getConfigStore().isRegistered()) {
            // without a stored enrollment code the router has no notice: the dashboard closes
            if (mUnenrollNotice != null) {
                startActivity(mUnenrollNotice);
            }
            finish();
        } else {
            new DashboardRefreshRunnable(this).run();
        }
    }
}
