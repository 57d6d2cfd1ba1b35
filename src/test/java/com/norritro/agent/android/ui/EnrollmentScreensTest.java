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
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Intent launchIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** From the launcher: the terms accepted and the e-mail sent; the screen that the server's answer leads to. */
    private Intent emailPage(String email) throws Exception {
        com.norritro.agent.android.StartApp.installPlayServices(context);
        Activity welcome = start(V2WelcomeCompatibilityActivity.class, launchIntent()).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        welcome.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        type(welcome, R.id.enrollment_email_input, email);
        welcome.findViewById(R.id.enrollment_continue_btn).performClick();
        return WelcomeTest.awaitNextActivity(welcome);
    }

    /** The user info screen filled in and sent; the screen that the server's answer leads to. */
    private Intent userInfo(Intent intent) throws Exception {
        Activity activity = start(V2UserInfoActivity.class, intent).get();
        type(activity, R.id.fullName, "Jo Tester");
        type(activity, R.id.companyId, "acme");
        activity.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return WelcomeTest.awaitNextActivity(activity);
    }

    private Intent relaunch() {
        Activity welcome = start(V2WelcomeCompatibilityActivity.class, launchIntent()).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /**
     * The admin granted on the coach that the route led to, with the sender enrolled by the
     * server: the device ends enrolled and the next launch opens the dashboard's home tab.
     */
    private void adminGrantedThenEnrolled(Intent coach, String sender) throws Exception {
        assertEquals(V2DeviceAdminCoachActivity.class.getName(), classOf(coach));
        server.pending(sender, "enrolled");
        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(context));
        assertNotNull(WelcomeTest.awaitNextActivity(start(V2DeviceAdminCoachActivity.class, coach).get()));
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        for (int i = 0; i < 100 && !config.isRegistered(); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(config.isRegistered() && config.isEnabled() && config.isMonitored());
        Intent next = relaunch();
        assertEquals(MainDashboardActivity.class.getName(), classOf(next));
        Activity dashboard = start(MainDashboardActivity.class, next).get();
        assertEquals(android.view.View.VISIBLE, dashboard.findViewById(R.id.landing_page).getVisibility());
    }

    @Test
    public void userInfoRoute() throws Exception {
        server.userInfo("example.com", 20051);
        Intent coach = userInfo(emailPage("jo@example.com"));
        String[] request = server.getRequests().get(1);
        assertEquals("/register", request[0]);
        assertTrue(request[1].contains("Jo Tester") && request[1].contains("acme"));
        adminGrantedThenEnrolled(coach, "example.com");
    }

    @Test
    public void pendingThenEnrolledRoute() throws Exception {
        Intent coach = emailPage("jo@example.com");
        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(context));
        Activity coachScreen = start(V2DeviceAdminCoachActivity.class, coach).get();
        // the server still has the enrollment pending: the coach stays
        assertNull(WelcomeTest.awaitNextActivity(coachScreen));
        assertEquals("/status", server.getRequests().get(server.getRequests().size() - 1)[0]);
        adminGrantedThenEnrolled(coach, "example.com");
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

    /** The enterprise login screen, which the e-mail page's login-kind answer leads to. */
    private Activity enterpriseLogin() throws Exception {
        server.token("corp.example", loginKind("enterpriseKind"), "https://login.corp.example/");
        server.login("jo", "secret");
        Intent login = emailPage("jo@corp.example");
        assertEquals(V2EnterpriseAuthActivity.class.getName(), classOf(login));
        Activity activity = start(V2EnterpriseAuthActivity.class, login).get();
        type(activity, R.id.authUserName, "jo");
        return activity;
    }

    /** A login kind from the e-mail page's enrollment task (the fragment's fourth anonymous class): enterpriseKind or webKind. */
    static String loginKind(String accessor) throws Exception {
        return (String) Class.forName(EnrollmentFragment.class.getName() + "$4").getDeclaredMethod(accessor).invoke(null);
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
        server.userInfo("example.com", 20051);
        Intent user = emailPage("jo@example.com");
        // the server asks the user info's sender for a company id
        server.pending("jo@example.com", FlowController.companyIdState());
        Intent companyId = userInfo(user);
        assertEquals(V2CompanyIdActivity.class.getName(), classOf(companyId));
        Activity activity = start(V2CompanyIdActivity.class, companyId).get();
        type(activity, R.id.companyId, "bad id");
        activity.findViewById(R.id.button1).performClick();
        assertEquals(activity.getString(R.string.act_user_info_error_companyid_format),
                ((EditText) activity.findViewById(R.id.companyId)).getError().toString());

        server.pending("jo@example.com", "pending");
        type(activity, R.id.companyId, "acme2");
        activity.findViewById(R.id.button1).performClick();
        Intent coach = WelcomeTest.awaitNextActivity(activity);
        assertEquals("acme2", PrefsStore.getSetting(BBMisc.PREF_COMPANYID));
        assertTrue(server.getRequests().get(server.getRequests().size() - 1)[1].contains("acme2"));
        adminGrantedThenEnrolled(coach, "jo@example.com");
    }

    @Test
    public void adminCoachAsksForTheAdmin() {
        Activity activity = start(V2DeviceAdminCoachActivity.class, intentFor(V2DeviceAdminCoachActivity.class)).get();
        activity.findViewById(R.id.admin_activate_btn).performClick();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, grant.getAction());
        assertEquals(AdminService.BlueboxDeviceAdminReceiver.component(activity),
                grant.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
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

    /** From the launcher: the settings screen that the welcome screen's logo opens. */
    private Activity settingsFromTheWelcomeLogo() {
        com.norritro.agent.android.StartApp.installPlayServices(context);
        Activity welcome = start(V2WelcomeCompatibilityActivity.class, launchIntent()).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        welcome.findViewById(R.id.welcome_logo).performClick();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(V2PrefsActivity.class.getName(), classOf(settings));
        return start(V2PrefsActivity.class, settings).get();
    }

    @Test
    public void settingsEditTheEnrollmentServer() {
        Activity activity = settingsFromTheWelcomeLogo();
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

    /** The dashboard's drawer unenroll, confirmed, once the screens started so far are taken. */
    private static void unenrollFromTheDrawer(Activity dashboard) {
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // a screen that the route started
        }
        ((android.widget.ListView) dashboard.findViewById(R.id.dashboard_drawer_list)).performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The wrapped apps are installed and register with the agent. */
    private void installWrappedApps(String... apps) throws Exception {
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(context.getPackageManager()).installPackage(info);
            com.norritro.agent.AppControllerServiceTest.registerWrappedApp(app, "sig");
        }
    }

    /**
     * The drawer's unenroll on a new launch's dashboard: the removal screen asks the system to
     * remove each wrapped app in turn, then the check unenrolls and closes the removal screen,
     * and the dashboard closes on its return.
     */
    private void unenrollRemoving(String... apps) throws Exception {
        ActivityController<MainDashboardActivity> dashboard = start(MainDashboardActivity.class, relaunch());
        unenrollFromTheDrawer(dashboard.get());
        Intent remove = null;
        for (int i = 0; i < 100 && remove == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        dashboard.pause();
        ActivityController<V2RemoveWrappedAppsActivity> screen = start(V2RemoveWrappedAppsActivity.class, remove);
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        for (String app : apps) {
            Intent delete = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            assertEquals(app, delete.getData().getSchemeSpecificPart());
            assertTrue(config.isRegistered());
            shadowOf(context.getPackageManager()).removePackage(app);
            screen.pause().resume();
        }
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.get().isFinishing());
        dashboard.resume();
        assertTrue(dashboard.get().isFinishing());
        assertEquals("/update", server.getRequests().get(server.getRequests().size() - 1)[0]);
        assertTrue(!ServiceLocator.getInstance().getEnrollment().isEnrolled() && !AdminService.getInstance().isAdminActive());
    }

    @Test
    public void unenrollFromTheDashboardRemovesTheWrappedAppsThenTheLaunchShowsTheWelcomeScreen() throws Exception {
        adminGrantedThenEnrolled(emailPage("jo@example.com"), "example.com");
        installWrappedApps("com.corp.mail", "com.corp.docs");
        unenrollRemoving("com.corp.mail", "com.corp.docs");
        assertNull(relaunch());
    }

    @Test
    public void aWrappedAppThatRegistersAgainAfterANewEnrollmentIsRemovedByTheNextUnenroll() throws Exception {
        adminGrantedThenEnrolled(emailPage("jo@example.com"), "example.com");
        installWrappedApps("com.corp.mail");
        unenrollRemoving("com.corp.mail");
        // the unenroll cleared the settings: the user enters the enrollment server again on the settings screen
        Activity settings = settingsFromTheWelcomeLogo();
        type(settings, R.id.prefs_enroll_url, server.getUrl());
        settings.findViewById(R.id.button1).performClick();
        // enrolled again in the same process, the app is installed again and registers with its old package and label
        adminGrantedThenEnrolled(emailPage("jo@example.com"), "example.com");
        installWrappedApps("com.corp.mail");
        unenrollRemoving("com.corp.mail");
    }

    @Test
    public void aRefusedUnenrollShowsTheFailureDialogAndTheDeviceStaysEnrolled() throws Exception {
        adminGrantedThenEnrolled(emailPage("jo@example.com"), "example.com");
        Activity dashboard = start(MainDashboardActivity.class, relaunch()).get();
        // the enrollment server no longer knows the device: it refuses the unenroll
        server.stop();
        server = EnrollmentServer.start();
        unenrollFromTheDrawer(dashboard);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AlertDialog failed = confirm;
        for (int i = 0; i < 100 && failed == confirm; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            failed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertEquals(dashboard.getString(R.string.unenroll_failed_title), shadowOf(failed).getTitle().toString());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!failed.isShowing() && !dashboard.isFinishing());
        assertTrue(ServiceLocator.getInstance().getConfigStore().isRegistered() && AdminService.getInstance().isAdminActive());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    /** The enrollment server's status answers so far: each unmanaged enrollment ends with one. */
    private long statusAnswers() {
        return server.getRequests().stream().filter(request -> request[0].equals("/status")).count();
    }

    /** The coach's enrolling notice, shown while the enrollment that the coach started asks the server. */
    private void enrollingNotice(Activity coach, long answered) throws Exception {
        Intent notice = shadowOf(coach).getNextStartedActivity();
        assertEquals(V2UserInformActivity.class.getName(), classOf(notice));
        start(V2UserInformActivity.class, notice);
        for (int i = 0; i < 100 && statusAnswers() == answered; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void enterpriseLoginFromTheEmailPageRoute() throws Exception {
        // the enterprise login puts the device in the unmanaged flow: with the admin granted, the
        // coach's router starts the unmanaged enrollment and shows its notice over the coach
        Activity login = enterpriseLogin();
        type(login, R.id.authPassword, "secret");
        login.findViewById(R.id.button1).performClick();
        Intent coach = WelcomeTest.awaitNextActivity(login);
        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(context));
        long answered = statusAnswers();
        ActivityController<V2DeviceAdminCoachActivity> coachScreen = start(V2DeviceAdminCoachActivity.class, coach);
        enrollingNotice(coachScreen.get(), answered);
        // the server has the enrollment pending: nothing is stored and the screens stay
        assertNull(WelcomeTest.awaitNextActivity(coachScreen.get()));
        assertTrue(!ServiceLocator.getInstance().getConfigStore().isRegistered() && !coachScreen.get().isFinishing());

        // once the server has enrolled it, the return to the coach asks again, and the notice
        // and the coach give way to the launch route, which leads to the dashboard
        server.pending("corp.example", "enrolled");
        answered = statusAnswers();
        coachScreen.pause().resume();
        enrollingNotice(coachScreen.get(), answered);
        Intent launch = WelcomeTest.awaitNextActivity(coachScreen.get());
        assertTrue(coachScreen.get().isFinishing());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity welcome = start(V2WelcomeCompatibilityActivity.class, launch).get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainDashboardActivity.class.getName(), classOf(shadowOf(welcome).getNextStartedActivity()));
        assertTrue(ServiceLocator.getInstance().getConfigStore().isRegistered());
    }

    @Test
    public void unenrollFromTheDrawerShowsTheNotice() throws Exception {
        // an unmanaged enrolled device, from the enterprise login
        Activity login = enterpriseLogin();
        type(login, R.id.authPassword, "secret");
        login.findViewById(R.id.button1).performClick();
        adminGrantedThenEnrolled(WelcomeTest.awaitNextActivity(login), "corp.example");
        Activity dashboard = start(MainDashboardActivity.class, relaunch()).get();
        unenrollFromTheDrawer(dashboard);
        assertEquals(V2UserInformActivity.class.getName(), classOf(WelcomeTest.awaitNextActivity(dashboard)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void enterpriseLoginAfterUserInfoRoute() throws Exception {
        server.userInfo("corp.example", 20051);
        Intent user = emailPage("jo@corp.example");
        // with the details given, the server asks for the enterprise login
        server.token("jo@corp.example", loginKind("enterpriseKind"), "https://login.corp.example/");
        server.login("jo", "secret");
        Intent login = userInfo(user);
        assertEquals(V2EnterpriseAuthActivity.class.getName(), classOf(login));
        Activity activity = start(V2EnterpriseAuthActivity.class, login).get();
        type(activity, R.id.authUserName, "jo");
        type(activity, R.id.authPassword, "secret");
        activity.findViewById(R.id.button1).performClick();
        adminGrantedThenEnrolled(WelcomeTest.awaitNextActivity(activity), "jo@corp.example");
    }

    @Test
    public void webLoginRoute() throws Exception {
        server.token("example.com", loginKind("webKind"), "https://login.example/start");
        Intent web = emailPage("jo@example.com");
        assertEquals(V2WebViewActivity.class.getName(), classOf(web));
        Activity activity = start(V2WebViewActivity.class, web).get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("https://login.example/start", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://login.example/done" + CustomWebView.profileSuffix());
        // the user info screen takes the profile link and moves on
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        adminGrantedThenEnrolled(WelcomeTest.awaitNextActivity(start(V2UserInfoActivity.class, user).get()), "example.com");
    }
}
