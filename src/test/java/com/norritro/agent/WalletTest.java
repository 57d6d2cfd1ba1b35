package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.ServiceBroker;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fc;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentsService;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** A host whose pending results come back as broadcasts: request code, result code, the one extra. */
    public static class Host extends Activity {
        final List<List<Object>> results = new ArrayList<List<Object>>();

        @Override
        public PendingIntent createPendingResult(final int requestCode, Intent data, int flags) {
            String action = "result" + requestCode;
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    results.add(Arrays.asList(requestCode, getResultCode(),
                            extras.get(extras.keySet().iterator().next())));
                }
            }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            return PendingIntent.getBroadcast(this, requestCode, new Intent(data).setAction(action)
                    .setPackage(getPackageName()), flags | PendingIntent.FLAG_MUTABLE);
        }
    }

    Host host;
    ApiClient client;

    private void connect(int walletErrorCode) {
        connect(new PaymentsService(walletErrorCode));
    }

    private void connect(PaymentsService service) {
        this.host = Robolectric.buildActivity(Host.class).setup().get();
        WalletServiceClient probe = new WalletServiceClient(host, Looper.getMainLooper(), null, null, 0, null, 0);
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindServiceForIntent(probe.getStartServiceIntent(),
                new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"),
                new ServiceBroker(service));
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(Wallet.API, new Wallet.WalletOptions(3, 1));
        this.client = new ApiManagerImpl(host, Looper.getMainLooper(), new fc("buyer@example.com",
                Collections.<String>emptyList()), apis, Collections.<ApiClient.ConnectionListener>emptySet(),
                Collections.<ApiClient.ResultListener>emptySet());
        this.client.disconnect();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preAuthorizationIsFalse() {
        connect(PaymentsService.NO_WALLET);
        new PaymentsImpl().checkForPreAuthorization(client, 7);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(Arrays.<Object>asList(7, Activity.RESULT_OK, false)),
                host.results);
    }

    @Test
    public void walletsFailWithTheErrorCode() {
        connect(PaymentsService.NO_WALLET);
        PaymentsImpl payments = new PaymentsImpl();
        payments.loadMaskedWallet(client, new MaskedWalletRequest(), 9);
        payments.loadFullWallet(client, new FullWalletRequest(), 10);
        payments.changeMaskedWallet(client, "g-1", "m-1", 11);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(
                Arrays.<Object>asList(9, Activity.RESULT_FIRST_USER, PaymentsService.NO_WALLET),
                Arrays.<Object>asList(10, Activity.RESULT_FIRST_USER, PaymentsService.NO_WALLET),
                Arrays.<Object>asList(11, Activity.RESULT_FIRST_USER, PaymentsService.NO_WALLET)),
                host.results);
    }

    @Test
    public void code408Cancels() {
        connect(408);
        new PaymentsImpl().loadFullWallet(client, new FullWalletRequest(), 5);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(Arrays.<Object>asList(5, Activity.RESULT_CANCELED, 408)),
                host.results);
    }

    @Test
    public void walletFragmentNeedsPlayServices() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        try {
            WalletFragmentLoader.createWalletFragment(activity, null, new WalletFragmentOptions(), null);
            fail("made a wallet fragment without Play services");
        } catch (ErrorCodeException e) {
            assertEquals(1, e.errorCode);
        }
    }

    /** Answers getParcelable of one Bundle with a resolution, whatever the key. */
    @Implements(Bundle.class)
    public static class ShadowResolutionBundle {
        static final Bundle WITH_RESOLUTION = new Bundle();
        static PendingIntent resolution;

        @RealObject
        Bundle real;

        @Implementation
        protected Parcelable getParcelable(String key) {
            return real == WITH_RESOLUTION ? resolution : reflector(BundleReflector.class, real).getParcelable(key);
        }

        @ForType(Bundle.class)
        interface BundleReflector {
            @Direct
            Parcelable getParcelable(String key);
        }
    }

    @Test
    @Config(shadows = ShadowResolutionBundle.class)
    public void aResolutionIsStartedInsteadOfAResult() {
        connect(new PaymentsService(PaymentsService.NO_WALLET) {
            @Override
            public void loadMaskedWallet(MaskedWalletRequest request, Bundle args, WalletCallbacks callbacks)
                    throws RemoteException {
                callbacks.onMaskedWallet(6, null, ShadowResolutionBundle.WITH_RESOLUTION);
            }
        });
        ShadowResolutionBundle.resolution = PendingIntent.getActivity(host, 0, new Intent("pick-wallet"),
                PendingIntent.FLAG_IMMUTABLE);
        new PaymentsImpl().loadMaskedWallet(client, new MaskedWalletRequest(), 12);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentSenderRequest started = shadowOf(host).getLastIntentSenderRequest();
        assertEquals(12, started.requestCode);
        assertEquals(ShadowResolutionBundle.resolution.getIntentSender(), started.intentSender);
        assertEquals(Collections.emptyList(), host.results);
    }
}
