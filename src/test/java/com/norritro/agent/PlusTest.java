package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.android.gms.internal.fc;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.internal.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlusTest {

    static ApiManagerImpl plusClient() {
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(Plus.API, null);
        return new ApiManagerImpl(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new fc(null, Collections.<String>emptyList()), apis,
                Collections.<ApiClient.ConnectionListener>emptySet(), Collections.<ApiClient.ResultListener>emptySet());
    }

    @Test
    public void peopleAndMomentsNeedASignedInAccount() {
        ApiManagerImpl client = plusClient();
        PendingResult<?> people = new PeopleImpl().loadVisible(client, "page");
        client.disconnect();
        ShadowLooper.idleMainLooper();
        assertEquals(e.SIGN_IN_REQUIRED, ((Result) people.await()).getStatus().ͺ());
        assertEquals(e.SIGN_IN_REQUIRED, new PeopleImpl().load(client, "a", "b").await().getStatus().ͺ());
        assertNull(new PeopleImpl().getCurrentPerson(client));

        MomentsImpl moments = new MomentsImpl();
        assertEquals(e.SIGN_IN_REQUIRED, moments.write(client, null).await().ͺ());
        assertEquals(e.SIGN_IN_REQUIRED, moments.remove(client, "m1").await().ͺ());
        assertEquals(e.SIGN_IN_REQUIRED, moments.load(client).await().getStatus().ͺ());
    }

    @Test
    public void accountNeedsAConnectedClient() {
        ApiManagerImpl client = plusClient();
        PlusAccountImpl account = new PlusAccountImpl();
        try {
            account.getAccountName(client);
            fail("unconnected");
        } catch (IllegalStateException expected) {
        }
        client.disconnect();
        ShadowLooper.idleMainLooper();
        assertNull(account.getAccountName(client));
        assertEquals(e.SIGN_IN_REQUIRED, account.revokeAccessAndDisconnect(client).await().ͺ());
    }
}
