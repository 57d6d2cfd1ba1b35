package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.norritro.agent.android.ui.V2WelcomeCompatibilityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesCheckerTest {

    static void installPlayServices(int version, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PlayServicesChecker.PACKAGE_NAME;
        info.versionCode = version;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void codesFollowThePackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, PlayServicesChecker.checkAvailability(context));
        assertNull(PlayServicesChecker.getRemoteContext(context));
        installPlayServices(4451999, true);
        assertEquals(2, PlayServicesChecker.checkAvailability(context));
        installPlayServices(4452000, false);
        assertEquals(3, PlayServicesChecker.checkAvailability(context));
        installPlayServices(4452000, true);
        assertEquals(0, PlayServicesChecker.checkAvailability(context));
    }

    @Test
    public void dialogButtonStartsTheFixForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(PlayServicesChecker.createErrorDialog(9, activity, 5));
        AlertDialog dialog = (AlertDialog) PlayServicesChecker.createErrorDialog(3, activity, 5);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + PlayServicesChecker.PACKAGE_NAME, started.intent.getDataString());
    }

    @Test
    public void welcomeScreenWithoutPlayServicesShowsTheFixUntilItsResult() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(V2WelcomeCompatibilityActivity.class, launch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("market://details?id=" + PlayServicesChecker.PACKAGE_NAME, started.intent.getDataString());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
