package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.AgentSettingKeys;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.EnrollmentServer;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.uiv2.V2_App_DisconnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The enrollment screens after the e-mail page, each started as its previous screen or the router starts it. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentScreensTest {
    private EnrollmentServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = EnrollmentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    private Intent intentFor(Class<? extends Activity> type) {
        return new Intent(context, type);
    }

    private static String classOf(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void userInfoRegistersTheDetailsAndMovesOn() throws Exception {
        Activity activity = start(V2UserInfoActivity.class, intentFor(V2UserInfoActivity.class)).get();
        type(activity, R.id.fullName, "Jo Tester");
        type(activity, R.id.emailAddress, "jo@example.com");
        type(activity, R.id.companyId, "acme");
        activity.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = WelcomeTest.awaitNextActivity(activity);
        assertNotNull(next);
        // a pending enrollment of a device without the admin goes to the admin coach
        assertEquals(V2DeviceAdminCoachActivity.class.getName(), classOf(next));
        String[] request = server.getRequests().get(0);
        assertEquals("/register", request[0]);
        assertTrue(request[1].contains("Jo Tester") && request[1].contains("acme"));
    }

    @Test
    public void userInfoChecksEmailThenNameThenCompanyId() {
        Activity activity = start(V2UserInfoActivity.class, intentFor(V2UserInfoActivity.class)).get();
        type(activity, R.id.emailAddress, "not an address");
        type(activity, R.id.fullName, "Jo");
        type(activity, R.id.companyId, "a b");
        activity.findViewById(R.id.button1).performClick();
        assertEquals(activity.getString(R.string.act_user_info_error_email_format),
                ((TextView) activity.findViewById(R.id.textWarn1)).getText().toString());

        type(activity, R.id.emailAddress, "jo@example.com");
        activity.findViewById(R.id.button1).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.fullName)).getError());
        assertNull(((EditText) activity.findViewById(R.id.companyId)).getError());

        type(activity, R.id.fullName, "Jo Tester");
        activity.findViewById(R.id.button1).performClick();
        assertEquals(activity.getString(R.string.act_user_info_error_companyid_format),
                ((EditText) activity.findViewById(R.id.companyId)).getError().toString());
        assertTrue(server.getRequests().isEmpty());
    }

    /** The enterprise login screen, after the user info screen's registration answered with a login token. */
    private Activity enterpriseLogin() {
        server.token("corp.example", "enterprise", "https://login.corp.example/");
        server.login("jo", "secret");
        PrefsStore.setSetting(BBMisc.PREF_EMAILADDR, "jo@corp.example");
        PrefsStore.setSetting(BBMisc.PREF_FULLNAME, "Jo Tester");
        PrefsStore.setSetting(BBMisc.PREF_COMPANYID, "acme");
        assertTrue(UpdateClient.register(true, true).hasToken);
        Activity activity = start(V2EnterpriseAuthActivity.class, intentFor(V2EnterpriseAuthActivity.class)).get();
        type(activity, R.id.authUserName, "jo");
        return activity;
    }

    @Test
    public void enterpriseLoginChecksTheCredentials() throws Exception {
        Activity activity = enterpriseLogin();
        type(activity, R.id.authPassword, "wrong");
        activity.findViewById(R.id.button1).performClick();
        assertNull(WelcomeTest.awaitNextActivity(activity));
        assertEquals("login refused", ((TextView) activity.findViewById(R.id.textWarn1)).getText().toString());
        assertEquals(activity.getString(R.string.str_retry),
                ((TextView) activity.findViewById(R.id.button1)).getText().toString());

        type(activity, R.id.authPassword, "secret");
        activity.findViewById(R.id.button1).performClick();
        Intent next = WelcomeTest.awaitNextActivity(activity);
        assertEquals(V2DeviceAdminCoachActivity.class.getName(), classOf(next));
        assertEquals("/status", server.getRequests().get(server.getRequests().size() - 1)[0]);
    }

    @Test
    public void companyIdIsCheckedStoredAndRegisteredAgain() throws Exception {
        Activity activity = start(V2CompanyIdActivity.class, intentFor(V2CompanyIdActivity.class)).get();
        type(activity, R.id.companyId, "bad id");
        activity.findViewById(R.id.button1).performClick();
        assertEquals(activity.getString(R.string.act_user_info_error_companyid_format),
                ((EditText) activity.findViewById(R.id.companyId)).getError().toString());

        type(activity, R.id.companyId, "acme");
        activity.findViewById(R.id.button1).performClick();
        Intent next = WelcomeTest.awaitNextActivity(activity);
        assertNotNull(next);
        assertEquals("acme", PrefsStore.getSetting(BBMisc.PREF_COMPANYID));
        assertTrue(server.getRequests().get(0)[1].contains("acme"));
    }

    @Test
    public void webLoginHandsTheProfileLinkToUserInfo() {
        Intent intent = intentFor(V2WebViewActivity.class).putExtra(V2UserInfoActivity.emailExtraKey(), "https://login.example/start");
        Activity activity = start(V2WebViewActivity.class, intent).get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("https://login.example/start", shadowOf(webView).getLastLoadedUrl());

        String profile = "https://login.example/done" + CustomWebView.profileSuffix();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, profile);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(V2UserInfoActivity.class.getName(), classOf(next));
        assertEquals(profile, next.getStringExtra(V2UserInfoActivity.emailExtraKey()));
    }

    @Test
    public void adminCoachAsksForTheAdminAndMovesOnOnceActive() {
        ActivityController<V2DeviceAdminCoachActivity> controller =
                start(V2DeviceAdminCoachActivity.class, intentFor(V2DeviceAdminCoachActivity.class));
        Activity activity = controller.get();
        activity.findViewById(R.id.admin_activate_btn).performClick();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, grant.getAction());
        assertEquals(AdminService.BlueboxDeviceAdminReceiver.component(activity),
                grant.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(activity));
        ServiceLocator.getInstance().getConfigStore().setFlag(ConfigStore.REGISTERED, true);
        controller.pause().resume();
        assertEquals(MainDashboardActivity.class.getName(), classOf(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void driverInstallOpensTheStoreAndMovesOnOnceInstalled() {
        ActivityController<V2SamsungDriverInstallActivity> controller =
                start(V2SamsungDriverInstallActivity.class, intentFor(V2SamsungDriverInstallActivity.class));
        Activity activity = controller.get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.driver_install_btn).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getData().toString().endsWith(BBMisc.SAMSUNG_DRIVER_PACKAGE_NAME));

        PackageInfo driver = new PackageInfo();
        driver.packageName = BBMisc.SAMSUNG_DRIVER_PACKAGE_NAME;
        shadowOf(context.getPackageManager()).installPackage(driver);
        controller.pause().resume();
        assertEquals(V2UserInfoActivity.class.getName(), classOf(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void informShowsWhatItIsPassedAndStartsTheNextScreen() {
        Intent intent = intentFor(V2UserInformActivity.class)
                .putExtra(FlowController.informTitleKey(), "Title")
                .putExtra(FlowController.informBodyKey(), "Body")
                .putExtra(FlowController.informButtonKey(), "Go")
                .putExtra(FlowController.informNextKey(), intentFor(ShutdownActivity.class));
        Activity activity = start(V2UserInformActivity.class, intent).get();
        assertEquals("Title", ((TextView) activity.findViewById(R.id.inform_title)).getText().toString());
        assertEquals("Body", ((TextView) activity.findViewById(R.id.inform_body)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.inform_spinner).getVisibility());
        TextView button = (TextView) activity.findViewById(R.id.inform_button);
        assertEquals("Go", button.getText().toString());
        button.performClick();
        assertEquals(ShutdownActivity.class.getName(), classOf(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsEditTheEnrollmentServer() {
        com.norritro.agent.android.StartApp.installPlayServices(context);
        Activity welcome = start(V2WelcomeCompatibilityActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        welcome.findViewById(R.id.welcome_logo).performClick();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(V2PrefsActivity.class.getName(), classOf(settings));

        Activity activity = start(V2PrefsActivity.class, settings).get();
        EditText url = (EditText) activity.findViewById(R.id.prefs_enroll_url);
        assertEquals(server.getUrl(), url.getText().toString());
        url.setText("http://127.0.0.1:9/enroll");
        activity.findViewById(R.id.button1).performClick();
        assertEquals("http://127.0.0.1:9/enroll", PrefsStore.getSetting(AgentSettingKeys.ENROLL_URL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disconnectRetriesTheRouter() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.ENABLED, true);
        Activity activity = start(V2_App_DisconnectActivity.class, intentFor(V2_App_DisconnectActivity.class)).get();
        assertEquals(activity.getString(R.string.disconnect_title),
                ((TextView) activity.findViewById(R.id.disconnect_title)).getText().toString());
        activity.findViewById(R.id.button1).performClick();
        assertTrue(!activity.isFinishing());

        config.setFlag(ConfigStore.MONITORED, true);
        activity.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmanagedEnrollStoresTheStateThatOpensTheDashboard() throws Exception {
        // the e-mail page registers first; then the enterprise login puts the device in the
        // unmanaged flow and sends it to the admin coach
        com.norritro.agent.android.StartApp.installPlayServices(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity emailPage = start(V2WelcomeCompatibilityActivity.class, launch).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        emailPage.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        type(emailPage, R.id.enrollment_email_input, "jo@example.com");
        emailPage.findViewById(R.id.enrollment_continue_btn).performClick();
        assertNotNull(WelcomeTest.awaitNextActivity(emailPage));
        Activity login = enterpriseLogin();
        type(login, R.id.authPassword, "secret");
        login.findViewById(R.id.button1).performClick();
        Intent coach = WelcomeTest.awaitNextActivity(login);

        // with the admin granted, the router starts the unmanaged enrollment and shows the notice
        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(context));
        Activity coachScreen = start(V2DeviceAdminCoachActivity.class, coach).get();
        assertEquals(V2UserInformActivity.class.getName(), classOf(shadowOf(coachScreen).getNextStartedActivity()));
        // the enrollment's answer reaches the task's result on the main thread
        for (int i = 0; i < 120 && (server.getRequests().size() < 4 || i < 20); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("/register", server.getRequests().get(3)[0]);

        Activity welcome = start(V2WelcomeCompatibilityActivity.class, launch).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainDashboardActivity.class.getName(), classOf(shadowOf(welcome).getNextStartedActivity()));
        assertTrue(welcome.isFinishing());
    }
}
