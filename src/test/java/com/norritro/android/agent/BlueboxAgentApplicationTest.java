package com.norritro.android.agent;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlueboxAgentApplicationTest {

    @Test
    public void startCreatesTheSingletonsOnce() {
        BlueboxAgentApplication app = (BlueboxAgentApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BlueboxAgentApplication.getContext());
        assertSame(app, ServiceLocator.getInstance().getContext());
        // a second start would create them again: the singletons refuse it
        assertThrows(IllegalStateException.class, () -> PrefsStore.init(app));
        assertThrows(IllegalStateException.class, () -> ServiceLocator.create(app));
    }
}
