package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.ConfigStore;
import com.norritro.agent.EnrollmentServer;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.StartApp;
import com.norritro.agent.android.uiv2.V2_App_DisconnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private EnrollmentServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.installPlayServices(RuntimeEnvironment.getApplication());
        server = EnrollmentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<V2WelcomeCompatibilityActivity> controller =
                Robolectric.buildActivity(V2WelcomeCompatibilityActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller.get();
    }

    /** Lets the background registration answer and its result reach the screen. */
    static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static View page(Activity activity, int index) {
        return ((android.view.ViewGroup) activity.findViewById(R.id.bottom_pager)).getChildAt(index);
    }

    @Test
    public void startShowsTheTermsPage() {
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_pager).getVisibility());
        assertEquals(activity.getString(R.string.welcome_quote),
                ((TextView) activity.findViewById(R.id.tos_bluebox_quote)).getText().toString());
        assertNotNull(activity.findViewById(R.id.button1));
        assertNotNull(activity.findViewById(R.id.licenseagreement));
    }

    @Test
    public void acceptingTheTermsMovesToTheEmailPage() {
        Activity activity = launch();
        activity.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.bottom_pager)).getCurrentItem());
        assertNotNull(PrefsStore.getSetting(BBMisc.TOS_ACCEPTED));
        activity.onBackPressed();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.bottom_pager)).getCurrentItem());
    }

    @Test
    public void anEmailThatNeedsDetailsGoesToUserInfo() throws Exception {
        server.userInfo("example.com", 20051);
        Activity activity = launch();
        activity.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.enrollment_continue_btn).isShown());
        ((EditText) activity.findViewById(R.id.enrollment_email_input)).setText("jo@example.com");
        activity.findViewById(R.id.enrollment_continue_btn).performClick();
        Intent next = awaitNextActivity(activity);
        assertNotNull(next);
        assertEquals(V2UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/register", server.getRequests().get(0)[0]);
        assertTrue(server.getRequests().get(0)[1].contains("jo@example.com"));
    }

    @Test
    public void noAnswerShowsTheGenericError() throws Exception {
        server.stop();
        Activity activity = launch();
        activity.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((EditText) activity.findViewById(R.id.enrollment_email_input)).setText("jo@example.com");
        activity.findViewById(R.id.enrollment_continue_btn).performClick();
        assertNull(awaitNextActivity(activity));
        assertEquals(activity.getString(R.string.enrollment_generic_error),
                ((TextView) activity.findViewById(R.id.enrollment_enter_email_text)).getText().toString());
    }

    @Test
    public void withoutPlayServicesTheCheckShowsItsDialog() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        launch();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void routerBranches() {
        Activity activity = launch();
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.ENABLED, true);
        Intent disconnect = FlowController.activityStartupRedirect(activity);
        assertEquals(V2_App_DisconnectActivity.class.getName(), disconnect.getComponent().getClassName());
    }
}
