package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;
import android.webkit.WebView;

import com.norritro.agent.AppControllerServiceTest;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void openInBlockedCancelsAndLeadsToTheDashboard() {
        OpenInBlockedActivity screen = Robolectric.buildActivity(OpenInBlockedActivity.class).setup().get();
        screen.findViewById(R.id.activity_open_in_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void openInBlockedForEveryAppOnlyCloses() {
        Intent intent = new Intent().putExtra(OpenInBlockedActivity.allowNoneExtra(), true);
        OpenInBlockedActivity screen = Robolectric.buildActivity(OpenInBlockedActivity.class, intent).setup().get();
        assertEquals(screen.getString(android.R.string.ok),
                ((Button) screen.findViewById(R.id.activity_open_in_btn)).getText().toString());
        screen.findViewById(R.id.activity_open_in_btn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void authWarningButtonShowsAToast() {
        AuthWarningOverlayActivity screen = Robolectric.buildActivity(AuthWarningOverlayActivity.class).setup().get();
        screen.findViewById(R.id.auth_warning_overlay_btn).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samlPageLoadsAndReturnsOk() {
        SamlAuthActivity screen = Robolectric.buildActivity(SamlAuthActivity.class).setup().get();
        assertNotNull(shadowOf((WebView) screen.findViewById(R.id.saml_auth_webview)).getLastLoadedUrl());
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void secureAppsListShowsTheSecuredAppsSorted() throws Exception {
        install("com.corp.mail", "mail");
        install("com.corp.docs", "Docs");
        install("com.other.game", "Game");
        for (String wrapped : new String[]{"com.corp.mail", "com.corp.docs", "com.corp.gone"}) {
            AppControllerServiceTest.registerWrappedApp(wrapped, "sig");
        }
        V2SecureAppsListActivity screen = Robolectric.buildActivity(V2SecureAppsListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.secapps_id);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Docs", list.getAdapter().getItem(0));
        assertEquals("mail", list.getAdapter().getItem(1));
    }

    @Test
    public void unenrollClearsTheLegacySettings() throws Exception {
        AppControllerServiceTest.registerWrappedApp("com.corp.mail", "sig");
        UnenrollActivity screen = Robolectric.buildActivity(UnenrollActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(PrefsStore.getSetting(BBMisc.PREF_SECAPPS));
    }

    @Test
    public void theUnenrolledNoticeStartsTheShutdown() {
        Context context = RuntimeEnvironment.getApplication();
        Intent notice = new Intent(context, V2UserInformActivity.class)
                .putExtra(FlowController.informNextKey(), new Intent(context, ShutdownActivity.class));
        V2UserInformActivity screen = Robolectric.buildActivity(V2UserInformActivity.class, notice).setup().get();
        screen.findViewById(R.id.inform_button).performClick();
        assertEquals(ShutdownActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testScreenAppliesTheAdminPolicy() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName admin = AdminService.BlueboxDeviceAdminReceiver.component(context);
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(manager).setActiveAdmin(admin);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.test_apply_policy_btn).performClick();
        assertEquals(65536, manager.getPasswordQuality(admin));
        assertEquals(600000, manager.getMaximumTimeToLock(admin));
    }
}
