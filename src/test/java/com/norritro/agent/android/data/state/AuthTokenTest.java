package com.norritro.agent.android.data.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.norritro.agent.android.MainDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    @Test
    public void dashboardStoresTheAccountsToken() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Account account = new Account("user@example.com", "com.example.corp");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, account.type, "token-1");
        Robolectric.buildActivity(MainDashboardActivity.class).setup().close();
        AppStateManager state = AppStateManager.getInstance();
        assertEquals("token-1", state.getAuthToken());
        assertEquals("a1b2c3", state.getAndroidId());
    }

    @Test
    public void anAuthenticatorsIntentIsStartedInstead() {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account("user@example.com", "com.example.corp");
        shadowOf(AccountManager.get(app)).addAccount(account);
        shadowOf(AccountManager.get(app)).addAuthenticator(account.type);
        ActivityController<MainDashboardActivity> dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup();
        Intent started = shadowOf(dashboard.get()).getNextStartedActivity();
        dashboard.close();
        assertTrue(started.filterEquals(new Intent()));
    }
}
