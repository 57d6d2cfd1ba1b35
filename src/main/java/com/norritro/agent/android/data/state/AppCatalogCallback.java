/*
 * Handles the app catalog response for Retrofit. On success, each app in the catalog is reset to
 * IDLE, registered with the AppStateManager singleton, and given a fallback icon URI when it has
 * none. On failure, the method returns when the error has no HTTP response.
 */
package com.norritro.agent.android.data.state;

import android.content.ContentResolver;
import android.net.Uri;

import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;
import com.norritro.android.agent.BlueboxAgentApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AppCatalogCallback implements Callback<AppCatalogResponse> {
	@Override
	public void failure(RetrofitError error) {
		Response response = error.getResponse();
		if (response == null) {
			return;
		}
	}

	@Override
	public void success(AppCatalogResponse catalogResponse, Response response) {
		// catalogResponse.apps must not be null, or the loop throws NullPointerException.
		for (App app: catalogResponse.apps) {
			// The state is reset before addApp, so the manager receives each app as IDLE whatever
			// state it arrived with.
			app.setState(AppState.IDLE);
			AppStateManager.getInstance().addApp(app);
			// Both null and empty icon URLs get an android.resource URI made from the running
			// package name and the missing_app_icon resource id.
			if (app.getIconUrl() == null || app.getIconUrl().isEmpty()) {
				// the default icon resolves under the running package
				app.setIconUrl(new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
						.authority(BlueboxAgentApplication.getContext().getPackageName())
						.appendPath(String.valueOf(R.drawable.missing_app_icon)).build().toString());
			}
		}
	}

	private static int ENCODED_KEY = 33;
	private static final byte[] ENCODED_STRINGS = new byte[] {
		33, 6, -45, -25, -16, 7, -17, 0, 3, 2, 51, -71, 10, -17, 1, -9, 0, 12, -5, 40,
		8, -3, -55, -15, -1, 60, -55, -13, -12, 13, 0, -16, -12, 71, -54, -9, -1, -12, -9, 67,
		-54, -16, 7, -17, 0, 3, 2, 50, -56, -17, 14, -25, 19, -4, -13, 4, 51, -65, 1, -13,
		-3, 7, -8, 4, 5, -5, -18, -3, 14, -13, 3, -15, -2
	};

	// Rebuilds a string from the running deltas in ENCODED_STRINGS
	private static String decodeString(int offset, int length, int key) {
		// The output has length * 2 + 70 characters: the first is 97 - key * 2, and each next one
		// subtracts data[seed] and 3 as seed climbs from offset + 5.
		int m = -1;
		byte[] data = ENCODED_STRINGS;
		int seed = 4 + offset;
		int z = 97 - (key * 2);
		int size = (length * 2) + 70;
		byte[] encodedChars = new byte[size];
		int last = size - 1;
		if (data == null) {
			z = last + -seed - 3;
		}
		while (true) {
			m++;
			encodedChars[m] = (byte) z;
			if (m == last) {
				return new String(encodedChars, 0);
			}
			seed++;
			z = z + -data[seed] - 3;
		}
	}

}
