package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.V2DeviceAdminCoachActivity;
import com.norritro.agent.android.ui.V2WelcomeCompatibilityActivity;

import hitcollector.HitCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The enrolled agent's background tasks. */
@RunWith(RobolectricTestRunner.class)
public class AgentTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigStore config = ServiceLocator.getInstance().getConfigStore();

    @Test
    public void adminCoachOpensWhenRegisteredButTheAdminIsOff() throws Exception {
        config.setFlag(ConfigStore.REGISTERED, true);
        AdminCoachTask task = new AdminCoachTask();
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(V2DeviceAdminCoachActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theEnrolledStartRegistersTheDownloadReceiver() {
        ReflectionHelpers.setStaticField(AgentBootstrap.class, "started", false);
        BaseMdmApiImpl.adminCallback = null;
        config.setFlag(ConfigStore.REGISTERED, true);
        Robolectric.buildActivity(V2WelcomeCompatibilityActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof AdminService.DownloadCompleteReceiver) {
                registered++;
                assertTrue(wrapper.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
        assertEquals(1, registered);
    }

    private static String decoded(int a, int b, int c) {
        return ReflectionHelpers.callStaticMethod(UpdateCheckTask2.class, "decodeString",
                ClassParameter.from(int.class, a), ClassParameter.from(int.class, b), ClassParameter.from(int.class, c));
    }

    @Test
    public void dailyTaskSendsTheStatusEventOnlyWhenTheStateIsOk() throws Exception {
        HitCollector collector = new HitCollector();
        try {
            PrefsStore.setSetting(AgentSettingKeys.ANALYTICS_URL, collector.getUrl());
            String state = decoded(1, 0, 1);
            PrefsStore.setSetting(state, "failed");
            new UpdateCheckTask2().run();
            PrefsStore.setSetting(state, decoded(0, 1, 0));
            new UpdateCheckTask2().run();
            long end = System.currentTimeMillis() + 10000;
            while (collector.getHits().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(200);
            assertEquals(1, collector.getHits().size());
        } finally {
            collector.stop();
        }
    }

    @Test
    public void unknownSourcesTurnedOnAreReported() {
        boolean[] reported = {false};
        NonMarketSettingsObserver observer = new NonMarketSettingsObserver(new Handler(Looper.getMainLooper()), app);
        observer.setListener(() -> reported[0] = true);
        observer.onChange(false);
        assertFalse(reported[0]);
        Settings.Secure.putInt(app.getContentResolver(), NonMarketSettingsObserver.getSettingName(), 1);
        observer.onChange(false);
        assertTrue(reported[0]);
    }
}
