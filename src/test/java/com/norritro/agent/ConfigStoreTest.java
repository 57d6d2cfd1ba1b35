package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norritro.android.agent.TestAgentApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void stateIsStoredAndReadAfterARestart() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        assertFalse(config.isReady() || config.isRegistered() || config.isSuspended()
                || config.isMonitored() || config.isLocked() || config.isEnabled());
        assertNull(DeviceIds.getIdOrNull());

        config.setLocked(true);
        config.setFlag(ConfigStore.REGISTERED, true);
        config.setServerUrl("https://enroll.example");
        config.putPersistent(AgentSettingKeys.DEVICE_UDID, "device-1");
        ServiceLocator.getInstance().getSession().setActive(true);

        // a new process reads the same state
        TestAgentApplication.reset(ServiceLocator.class);
        TestAgentApplication.reset(ModuleRegistry.class);
        ServiceLocator.create(RuntimeEnvironment.getApplication());
        config = ServiceLocator.getInstance().getConfigStore();
        assertTrue(config.isLocked());
        assertTrue(config.isRegistered());
        assertTrue(ServiceLocator.getInstance().getEnrollment().isEnrolled());
        assertTrue(ServiceLocator.getInstance().getSession().isActive());
        assertFalse(config.isMonitored());
        assertEquals("https://enroll.example", config.getServerUrl());
        assertEquals("device-1", DeviceIds.getIdOrNull());
    }

    @Test
    public void modulesReadTheirStoredSettings() {
        ConfigStore module = ModuleRegistry.getModule("catalog");
        module.putPersistent("url", "https://apps.example");
        assertEquals("https://apps.example", ModuleRegistry.getModule("catalog").getOrFail("url"));
        TestAgentApplication.reset(ModuleRegistry.class);
        ModuleRegistry.init(RuntimeEnvironment.getApplication());
        assertEquals("https://apps.example", ModuleRegistry.getModule("catalog").getOrFail("url"));
    }
}
