package com.norritro.agent.android.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.norritro.agent.AgentSettingKeys;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.EnrollmentServer;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.android.ui.BBMisc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminServiceTest {

    @Test
    public void handleEnrollmentOfFalseUnenrollsOnceTheServerAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        EnrollmentServer gone = EnrollmentServer.start();
        gone.stop();
        EnrollmentServer server = EnrollmentServer.start();
        try {
            // a device that registered, has the admin on and was enrolled by the server
            PrefsStore.setSetting(BBMisc.PREF_EMAILADDR, "jo@example.com");
            server.pending("example.com", "enrolled");
            shadowOf(context.getSystemService(DevicePolicyManager.class))
                    .setActiveAdmin(AdminService.BlueboxDeviceAdminReceiver.component(context));
            UpdateClient.register(true, false);
            assertTrue(AdminService.getInstance().enroll());
            ServiceLocator.getInstance().getSession().setActive(true);

            // no answer: the device stays enrolled
            PrefsStore.setSetting(AgentSettingKeys.ENROLL_URL, gone.getUrl());
            assertFalse(AdminService.getInstance().handleEnrollment(false));
            assertTrue(config.isRegistered() && AdminService.getInstance().isAdminActive());

            PrefsStore.setSetting(AgentSettingKeys.ENROLL_URL, server.getUrl());
            assertTrue(AdminService.getInstance().handleEnrollment(false));
            assertFalse(config.isRegistered() || config.isEnabled());
            assertFalse(ServiceLocator.getInstance().getSession().isActive());
            assertFalse(ServiceLocator.getInstance().getEnrollment().isEnrolled());
            assertFalse(AdminService.getInstance().isAdminActive());
        } finally {
            server.stop();
        }
    }
}
