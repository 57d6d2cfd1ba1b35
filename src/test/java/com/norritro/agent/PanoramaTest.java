package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ServiceBroker;
import com.google.android.gms.internal.fc;
import com.google.android.gms.panorama.Panorama;
import com.google.android.gms.panorama.PanoramaApi;
import com.google.android.gms.panorama.PanoramaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    final Application app = RuntimeEnvironment.getApplication();
    ApiManagerImpl client;

    @Before
    public void connect() {
        client = connect(app);
    }

    private ApiManagerImpl connect(Context context) {
        PanoramaClient probe = new PanoramaClient(app, Looper.getMainLooper(), null, null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(probe.getStartServiceIntent(),
                new ComponentName(PlayServicesChecker.PACKAGE_NAME, "Broker"),
                new ServiceBroker(new PanoramaService(app)));
        Map<Api<?>, Api.ClientTypes> apis = new HashMap<Api<?>, Api.ClientTypes>();
        apis.put(Panorama.API, null);
        ApiManagerImpl connected = new ApiManagerImpl(context, Looper.getMainLooper(), new fc(null,
                Collections.<String>emptyList()), apis, Collections.<ApiClient.ConnectionListener>emptySet(),
                Collections.<ApiClient.ResultListener>emptySet());
        connected.disconnect();
        ShadowLooper.idleMainLooper();
        return connected;
    }

    private PanoramaApi.PanoramaResult await(PendingResult<PanoramaApi.PanoramaResult> pending) {
        ShadowLooper.idleMainLooper();
        return pending.await();
    }

    @Test
    public void readableImageGivesAViewer() throws Exception {
        File image = new File(app.getCacheDir(), "pano.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        Uri uri = Uri.fromFile(image);
        PanoramaApi.PanoramaResult result = await(new PanoramaImpl().loadPanoramaInfo(client, uri));
        assertEquals(0, result.getStatus().ͺ());
        assertEquals(Intent.ACTION_VIEW, result.getViewerIntent().getAction());
        assertEquals(uri, result.getViewerIntent().getData());
    }

    @Test
    public void unreadableImageFails() {
        Uri uri = Uri.fromFile(new File(app.getCacheDir(), "missing.jpg"));
        PanoramaApi.PanoramaResult result = await(new PanoramaImpl().loadPanoramaInfoAndGrantAccess(client, uri));
        assertEquals(PanoramaService.UNREADABLE, result.getStatus().ͺ());
        assertNull(result.getViewerIntent());
    }

    @Test
    public void readGrantIsRevokedWhenTheAnswerComes() {
        final List<String> calls = new ArrayList<String>();
        Context recording = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                calls.add("grant " + modeFlags + " " + uri);
            }

            @Override
            public void revokeUriPermission(Uri uri, int modeFlags) {
                calls.add("revoke " + modeFlags + " " + uri);
            }
        };
        Uri uri = Uri.fromFile(new File(app.getCacheDir(), "missing.jpg"));
        await(new PanoramaImpl().loadPanoramaInfoAndGrantAccess(connect(recording), uri));
        int read = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(Arrays.asList("grant " + read + " " + uri, "revoke " + read + " " + uri), calls);
    }
}
