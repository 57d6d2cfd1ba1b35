package com.norritro.agent.android.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norritro.agent.ConfigStore;
import com.norritro.agent.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminServiceTest {

    @Test
    public void unenrollClearsTheEnrollment() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        config.setFlag(ConfigStore.REGISTERED, true);
        config.setFlag(ConfigStore.ENABLED, true);
        ServiceLocator.getInstance().getSession().setActive(true);

        assertTrue(AdminService.getInstance().unenroll());
        assertFalse(config.isRegistered() || config.isEnabled());
        assertFalse(ServiceLocator.getInstance().getSession().isActive());
        assertFalse(ServiceLocator.getInstance().getEnrollment().isEnrolled());
        assertFalse(AdminService.getInstance().isAdminActive());
    }
}
