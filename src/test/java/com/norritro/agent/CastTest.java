package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastDeviceService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    static class Results<R> implements PendingResults.ResultAcceptor<R> {
        final List<R> got = new ArrayList<R>();

        @Override
        public void accept(R result) {
            got.add(result);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final CastDevice device = new CastDevice("living-room");
    final List<String> heard = new ArrayList<String>();
    CastSessionClient session;

    @Before
    public void connect() {
        CastSessionClient probe = new CastSessionClient(app, Looper.getMainLooper(), device, 0, null, null, null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(probe.getStartServiceIntent(),
                new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"), new CastDeviceService.Broker());
        CastApi.CastListener listener = new CastApi.CastListener() {
            @Override
            public void onApplicationStatusChanged() {
                heard.add("status");
            }

            @Override
            public void onVolumeChanged() {
                heard.add("volume");
            }

            @Override
            public void onApplicationDisconnected(int statusCode) {
                heard.add("disconnected " + statusCode);
            }
        };
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(Cast.API, new Cast.CastOptions(device, listener, 42));
        ApiClient client = new ApiManagerImpl(app, Looper.getMainLooper(), new fc(null, Collections.<String>emptyList()),
                apis, Collections.<ApiClient.ConnectionListener>emptySet(), Collections.<ApiClient.ResultListener>emptySet());
        client.disconnect();
        ShadowLooper.idleMainLooper();
        session = client.getClient(Cast.wx);
        assertTrue(session.isConnected());
    }

    @Test
    public void launchGivesTheSessionAndAPendingLaunchGets2002() {
        Results<CastApi.ApplicationResult> first = new Results<CastApi.ApplicationResult>();
        Results<CastApi.ApplicationResult> second = new Results<CastApi.ApplicationResult>();
        session.launchApplication("player", false, first);
        session.launchApplication("player", false, second);
        assertEquals(2002, first.got.get(0).getStatus().ͺ());
        ShadowLooper.idleMainLooper();
        CastApi.ApplicationResult result = second.got.get(0);
        assertEquals(0, result.getStatus().ͺ());
        assertEquals("player", result.getApplicationMetadata().ˋ());
        assertEquals("player", session.getApplicationMetadata().ˋ());
        assertNotNull(result.getSessionId());
        assertTrue(result.wasLaunched());
    }

    @Test
    public void listenerHearsTheEchoOfAnAcknowledgedMessage() throws Exception {
        final String namespace = AgentUtils2.addPrefix("echo");
        final List<Object> messages = new ArrayList<Object>();
        session.addMessageListener(namespace, new CastApi.MessageListener() {
            @Override
            public void onMessageReceived(CastDevice castDevice, String ns, String message) {
                messages.addAll(Arrays.asList(castDevice, ns, message));
            }
        });
        Results<Status> sent = new Results<Status>();
        session.sendMessage(namespace, "hello", sent);
        ShadowLooper.idleMainLooper();
        assertEquals(0, sent.got.get(0).ͺ());
        assertEquals(Arrays.<Object>asList(device, namespace, "hello"), messages);
    }

    @Test
    public void messagesMustBeOneTo65536Chars() {
        String namespace = AgentUtils2.addPrefix("echo");
        char[] longest = new char[65536];
        Arrays.fill(longest, 'x');
        session.sendMessage(namespace, new String(longest), new Results<Status>());
        for (String message : new String[] {"", new String(longest) + "x"}) {
            try {
                session.sendMessage(namespace, message, new Results<Status>());
                fail("sent " + message.length() + " chars");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void castListenerHearsVolumeMuteAndTheEndOfTheApplication() throws Exception {
        session.setVolume(0.25);
        ShadowLooper.idleMainLooper();
        session.setMute(true);
        ShadowLooper.idleMainLooper();
        assertEquals(0.25, session.getVolume(), 0);
        assertTrue(session.isMute());
        session.stopApplication();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("status", "volume", "volume", "disconnected 0"), heard);
    }

    @Test
    public void leaveGivesStatusAndASecondStopGets2001() {
        Results<Status> leave = new Results<Status>();
        Results<Status> again = new Results<Status>();
        session.leaveSession(leave);
        session.leaveSession(again);
        assertEquals(2001, again.got.get(0).ͺ());
        ShadowLooper.idleMainLooper();
        assertEquals(0, leave.got.get(0).ͺ());
        assertTrue(heard.isEmpty());
    }
}
