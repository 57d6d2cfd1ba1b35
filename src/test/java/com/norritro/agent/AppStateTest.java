package com.norritro.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.gms.appstate.AppStateService;
import com.google.android.gms.common.ServiceBroker;
import com.google.android.gms.internal.fc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    final Application app = RuntimeEnvironment.getApplication();
    final byte[] first = {1, 2, 3};
    final byte[] second = {4, 5};
    ApiClient client;

    @Before
    public void connect() {
        String[] scopes = {ApiHelper.apiName.getScopeUri()};
        RemoteServiceClient probe = new RemoteServiceClient(app, Looper.getMainLooper(), null, null, "", scopes);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(probe.getStartServiceIntent(),
                new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"), new ServiceBroker(new AppStateService()));
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(ApiHelper.apiRequest, null);
        client = new ApiManagerImpl(app, Looper.getMainLooper(), new fc("player@example.com", Arrays.asList(scopes)),
                apis, Collections.<ApiClient.ConnectionListener>emptySet(), Collections.<ApiClient.ResultListener>emptySet());
        client.disconnect();
        ShadowLooper.idleMainLooper();
    }

    private <R extends Result> R await(PendingResult<R> pending) {
        ShadowLooper.idleMainLooper();
        return pending.await();
    }

    @Test
    public void savedSlotsComeBack() {
        assertEquals(0, await(ApiHelper.sendBytesAsync(client, 1, first)).getStatus().ͺ());
        await(ApiHelper.sendBytesAsync(client, 2, second));
        ApiHelper.ResultData one = await(ApiHelper.requestInt(client, 1));
        assertEquals(0, one.getStatus().ͺ());
        assertArrayEquals(first, one.getBytes().getPayload());
        assertEquals(1, one.getBytes().getVersion());
        ResultSet all = await(ApiHelper.requestConfig(client)).getResultSet();
        assertEquals(2, all.getCount());
        assertArrayEquals(second, all.getItem(1).getPayload());
        assertEquals("2", all.getItem(1).getKey());
    }

    @Test
    public void requestStatusDeletesTheSlot() {
        await(ApiHelper.sendBytesAsync(client, 3, first));
        ApiHelper.IntResult deleted = await(ApiHelper.requestStatus(client, 3));
        assertEquals(0, deleted.getStatus().ͺ());
        assertEquals(3, deleted.getValue());
        assertNull(await(ApiHelper.requestInt(client, 3)).getBytes().getPayload());
    }

    @Test
    public void staleWriteConflictsWithBothVersions() {
        await(ApiHelper.sendBytesAsync(client, 1, first));
        await(ApiHelper.sendBytesAsync(client, 1, first));
        ApiHelper.ResultData conflict = await(ApiHelper.requestWithData(client, 1, "1", second));
        assertEquals(AppStateService.CONFLICT, conflict.getStatus().ͺ());
        assertNull(conflict.getBytes());
        ApiHelper.ConfigData config = conflict.getConfig();
        assertArrayEquals(first, config.getPayload());
        assertArrayEquals(second, config.getData());
        ApiHelper.ResultData resolved = await(ApiHelper.requestWithData(client, 1, config.getLabel(), second));
        assertEquals(0, resolved.getStatus().ͺ());
        assertArrayEquals(second, resolved.getBytes().getPayload());
    }
}
