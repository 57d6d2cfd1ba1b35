package com.norritro.agent;

import android.content.Context;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

/**
 * Creates {@link CancellableTask}s that fetch ads. Inspects the request, and
 * returns an appropriate task.
 */
public final class AdRendererFactory {

	private static final byte[] lookupBytes = {126, 124, -87, -117, -27, -8, -3, 7, 1, 68, -84, 5, 79, -67, -12, 1, 0, 9, 2, -17,
			84, -84, 5, 79, -82, 13, -8, -2, -5, 15, 69, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13,
			-4, 13, 6, -2, 55, -31, -15, 17, -5, -1, -5, 7, 71, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70,
			-12, 3, 2, 77, -82, 13, -8, -2, -5, 15, 69, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13,
			-4, 13, 6, -2, 55, -31, -15, 17, -5, -1, -5, 7, 71, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70,
			-12, 3, 2, 77, -76, -3, 12, 2, -11, 76, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13, -4,
			13, 6, -2, 55};
	private static int seed = 107;

	/**
	 * Factory for creating renderers.
	 * 
	 * Picks the kind of renderer from a flag of the request.
	 * 
	 * @param context
	 *            Context in which we'll be creating the ad.
	 * @param request
	 *            Request containing parameters for creating an ad.
	 * @param resultCallback
	 *            Callback to call when an ad request has completed.
	 * 
	 * @return The newly created renderer (or null on failures to create it).
	 */
	public static CancellableTask createRenderer(Context context, cx request, ResultCallback resultCallback) {
		// The request flag chooses an in-process fetcher, started here, or a service-bound fetcher
		// that may be null.
		if (request.ʾ.ᐝ) {
			return createWebViewRenderer(context, request, resultCallback);
		} else {
			return createFallbackRenderer(context, request, resultCallback);
		}
	}

	// Rebuilds a string from the byte table.
	private static String decodeString(int indexKey, int lengthKey, int valueKey) {
		int length = lengthKey + 47;
		int position = 0;
		int value = valueKey * 4 + 70;
		int index = indexKey + 4;
		byte[] table = lookupBytes;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + -value;
		}
		while (true) {
			out[position] = (byte) value;
			if (position == last) {
				return new String(out, 0);
			}
			index++;
			position++;
			value += -table[index];
		}
	}

	/**
	 * start() is called before returning, so the caller must not start this fetcher again.
	 */
	private static CancellableTask createWebViewRenderer(Context context, cx request, ResultCallback resultCallback) {
		Logger4.debug(decodeString(seed & 0x1f0, -lookupBytes[37], lookupBytes[16]).intern());
		AdFetcher.FallbackAdFetcher fetcher = new AdFetcher.FallbackAdFetcher(context, request, resultCallback);
		fetcher.start();
		return fetcher;
	}

	private static CancellableTask createFallbackRenderer(Context context, cx request, ResultCallback resultCallback) {
		Logger4.debug(decodeString(45, lookupBytes[11], lookupBytes[16]).intern());

		int connectionStatus = PlayServicesChecker.checkAvailability(context);
		// A non-zero status makes the factory return null, so callers must handle a missing
		// renderer.
		if (connectionStatus != 0) {
			byte index = lookupBytes[40];
			byte key = lookupBytes[16];
			Logger4.warn(decodeString(index, key, key).intern());
			return null;
		}

		// Not started here; it starts itself once the service connection delivers data.
		return new AdFetcher.ConnectedAdFetcher(context, request, resultCallback);
	}

	/** Callback to receive fetched ads. */
	public interface ResultCallback {

		/** Handles the fetched ad response. */
		public void onResult(cz response);

	}
}
