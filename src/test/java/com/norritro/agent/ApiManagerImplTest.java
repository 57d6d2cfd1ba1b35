package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ServiceBroker;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerImplTest {

    static final String ACTION = "com.norritro.agent.test.BROKER";
    static final Api.ClientKey<TestClient> KEY = new Api.ClientKey<TestClient>();

    /** A bare client of the broker, as the Play APIs' clients are. */
    static class TestClient extends BaseClient<IInterface> {
        final ApiClient.ConnectionListener managerListener;

        TestClient(Context context, Looper looper, ApiClient.ConnectionListener connectionListener,
                ApiClient.ResultListener resultListener) {
            super(context, looper, connectionListener, resultListener);
            this.managerListener = connectionListener;
        }

        @Override
        protected String getStartServiceAction() {
            return ACTION;
        }

        @Override
        protected String getServiceDescriptor() {
            return ACTION;
        }

        @Override
        protected void getServiceFromBroker(RemoteRequestService broker, PostInitCallback callback)
                throws RemoteException {
            broker.attach(callback, 4452000, getContext().getPackageName(), new Bundle());
        }

        @Override
        protected IInterface createServiceInterface(final IBinder binder) {
            return () -> binder;
        }
    }

    static final Api<Api.ClientTypes.AnyClientType> API = new Api<Api.ClientTypes.AnyClientType>(
            new Api.ClientFactory<TestClient, Api.ClientTypes.AnyClientType>() {
                @Override
                public TestClient createClient(Context context, Looper looper, fc settings,
                        Api.ClientTypes.AnyClientType options, ApiClient.ConnectionListener connectionListener,
                        ApiClient.ResultListener resultListener) {
                    return new TestClient(context, looper, connectionListener, resultListener);
                }

                @Override
                public int getPriority() {
                    return 0;
                }
            }, KEY);

    /** A call that asks the connected client's service and answers with its own code. */
    static class EchoCall extends PendingResults.ApiPendingResult<Status, TestClient> {
        final int code;
        final List<Integer> log;

        EchoCall(int code, List<Integer> log) {
            super(KEY);
            this.code = code;
            this.log = log;
        }

        @Override
        protected void doExecute(TestClient client) {
            client.getService();
            this.log.add(this.code);
            accept(new Status(this.code));
        }

        @Override
        public Result createFailureResult(Status status) {
            return status;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<String>();
    final List<Integer> calls = new ArrayList<Integer>();
    ApiManagerImpl manager;

    @Before
    public void setUp() {
        registerBroker(new ServiceBroker(new Binder()));
        ApiClient.ConnectionListener connectionListener = new ApiClient.ConnectionListener() {
            @Override
            public void onConnected(Bundle connectionHint) {
                heard.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                heard.add("suspended " + cause);
            }
        };
        ApiClient.ResultListener resultListener = result -> heard.add("failed " + result.getErrorCode());
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(API, null);
        manager = new ApiManagerImpl(app, Looper.getMainLooper(), new fc("user@example.com", Collections.<String>emptyList()),
                apis, Collections.singleton(connectionListener), Collections.singleton(resultListener));
    }

    void registerBroker(ServiceBroker broker) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PlayServicesChecker.PACKAGE_NAME),
                new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"), broker);
    }

    @Test
    public void connectsThroughTheBrokerAndTearsDown() {
        manager.disconnect();
        assertTrue(manager.isConnected());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("connected"), heard);
        assertTrue(manager.isConnecting());
        assertTrue(manager.getClient(KEY).isConnected());

        manager.connect();
        assertFalse(manager.isConnecting());
        assertFalse(manager.getClient(KEY).isConnected());
    }

    @Test
    public void queuedCallsRunInOrderOnceConnected() {
        EchoCall first = manager.enqueue(new EchoCall(1, calls));
        EchoCall second = manager.enqueue(new EchoCall(2, calls));
        try {
            manager.execute(new EchoCall(3, calls));
            fail("execute before the connection");
        } catch (IllegalStateException expected) {
        }
        assertTrue(calls.isEmpty());

        manager.disconnect();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1, 2), calls);
        assertEquals(1, first.await().ͺ());
        assertEquals(2, second.await().ͺ());
        assertEquals(4, manager.execute(new EchoCall(4, calls)).await().ͺ());
    }

    @Test
    public void teardownWhileStartingCancelsQueuedCalls() {
        manager.disconnect();
        EchoCall queued = manager.enqueue(new EchoCall(1, calls));
        manager.connect();
        assertEquals(PendingResults.ApiPendingResult.CANCELED, queued.await().ͺ());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failedBindIsAConnectionResult() {
        shadowOf(app).declareActionUnbindable(ACTION);
        manager.disconnect();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("failed " + BaseClient.SERVICE_INVALID), heard);
        assertFalse(manager.isConnecting());
    }

    @Test
    public void blockingConnectWaitsOffTheMainThread() throws Exception {
        assertEquals(ConnectionResult.SUCCESS, blockingConnect(5000));

        manager.connect();
        registerBroker(new ServiceBroker(null) {
            @Override
            protected void answer(Callbacks callbacks, IBinder clientBinder) {
            }
        });
        assertEquals(14, blockingConnect(200).getErrorCode());
    }

    private ConnectionResult blockingConnect(long timeoutMs) throws InterruptedException {
        ConnectionResult[] result = new ConnectionResult[1];
        Thread worker = new Thread(() -> result[0] = manager.blockingConnect(timeoutMs, TimeUnit.MILLISECONDS));
        worker.start();
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(10);
        }
        return result[0];
    }

    @Test
    public void suspensionRetriesTwiceThenFails() {
        manager.disconnect();
        ShadowLooper.idleMainLooper();
        heard.clear();

        shadowOf(app).declareActionUnbindable(ACTION);
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"));
        assertEquals(Collections.singletonList("suspended 1"), heard);
        assertEquals(8, manager.execute(new EchoCall(1, calls)).await().ͺ());
        assertTrue(calls.isEmpty());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, manager.retryCount);
        assertEquals(1, heard.size());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("suspended 1", "failed " + BaseClient.SERVICE_INVALID), heard);
        assertFalse(manager.hasRetries());
    }

    @Test
    public void suspensionCause2RestartsAtOnce() {
        manager.disconnect();
        ShadowLooper.idleMainLooper();
        manager.getClient(KEY).managerListener.onConnectionSuspended(2);
        assertTrue(manager.isConnected());
        assertFalse(manager.hasRetries());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("connected", "suspended 2", "connected"), heard);
        assertTrue(manager.isConnecting());
    }

    @Test
    public void listenerAddedWhileConnectedHearsOnConnectedUntilUnregistered() {
        manager.disconnect();
        ShadowLooper.idleMainLooper();
        List<Bundle> late = new ArrayList<Bundle>();
        ApiClient.ConnectionListener listener = new ApiClient.ConnectionListener() {
            @Override
            public void onConnected(Bundle connectionHint) {
                late.add(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        manager.addConnectionListener(listener);
        assertTrue(late.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, late.size());
        assertTrue(manager.removeConnectionListener(listener));
        manager.queueConnectionListener(listener);
        assertFalse(manager.removeConnectionListener(listener));
        manager.reconnect();
        ShadowLooper.idleMainLooper();
        assertEquals(1, late.size());
    }
}
