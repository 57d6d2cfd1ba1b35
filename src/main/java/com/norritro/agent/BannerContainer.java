/*
 * Manages an ad shown inside a host ViewGroup through a remote delegate that is created on first
 * load. Sizes and the ad unit id come either from XML attributes in the constructor or from the
 * setters. loadAd creates the delegate through ClientLoader, registers any listeners already set,
 * adds the delegate's view to the container, then passes it a request built by RequestBuilder.
 * Listener setters store the listener and also push it to the delegate if one exists, so a
 * listener reaches it whether it is set before or after loading. Every remote call logs a
 * RemoteException instead of throwing it.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public final class BannerContainer {

	/** Encoded data read by {@link #decodeString}. */
	private final static byte[] encodedBytes = { 21, 37, -68, 9, 29, 10, 5, -5, 1, -66, 86, -3, -77, 84, -11, 0, 14,
			5, -12, -66, 75, 6, 5, 4, -11, 16, 2, -8, 8, 1, -62, 29, 10, 5, -5, 1, -66, 86, -3, -77, 73, 0, 17, -82,
			86, -10, -1, -67, 69, 20, -1, 2, -11, 11, 8, -82, 35, 37, -15, 24, 19, -19, -53, 37, 17, -81, 68, 25, -87,
			41, 42, 2, -6, 7, -5, 29, 10, 5, -5, 1, -66, 86, -3, -77, 73, 0, 17, -82, 67, 15, -76, 67, 5, -66, 72, 14,
			-15, 14, -6, -53, 22, -1, -67, 67, 5, -66, 85, -8, 19, -19, -67, 67, 15, -8, -66, 67, 5, -66, 87, -5, -3,
			13, -82, 43, -3, -34, 79, 10, 0, 3, -82, 68, 5, -67, 85, -12, 17, -82, 68, 5, 3, 11, 5, -11, -67, 78, 5,
			-12, 5, -33, 37, -66, 75, 12, -81, 69, 0, 13, 2, -5, 1, -52, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12,
			17, -82, 86, -10, -1, -67, 43, 39, -43, 49, 2, -30, 39, -1, -13, 7, -5, 20, -12, -23, 31, 12, 3, -13, 11,
			-7, 15, -66, 29, 10, 5, -5, 1, -66, 86, -3, -77, 69, 0, 13, 2, -74, 84, -11, 16, 4, -6, -6, -53, 29, 10, 5,
			-5, 1, -66, 86, -3, -77, 85, -12, 17, -82, 86, -10, -1, -67, 35, 49, 2, -41, 51, -15, 11, 8, -38, 31, 12,
			3, -13, 11, -7, 15, -66, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12, 17, -82, 86, -10, -1, -67, 35, 37,
			-22, 31, 12, 3, -13, 11, -7, 15, -66, 29, 10, 5, -5, 1, -66, 86, -3, -77, 70, 3, 16, 3, 0, -1, 12, -87, 35,
			37, -12, 21, -2, 20, -71, 22, -1, -67, 67, 5, -66, 85, -8, 19, -19, -67, 69, 0, 15, -76, 81, 1, 0, 15, -87,
			68, 5, -67, 85, -12, 17, -82, 81, 1, -9, 4, -67, 81, 1, -76, 35, 37, -12, 21, -2, 20, -71, 29, 10, 5, -5,
			1, -66, 86, -3, -77, 78, 5, -12, 5, -66, 67, 5, -52, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12, 17, -82,
			86, -10, -1, -67, 67, 5, -66, 85, -8, 19, -19, -53, 22, -1, -67, 67, 5, -66, 87, -5, -3, 13, -82, 43, -3,
			-34, 69, 0, 15, -76, 81, 1, 0, 15, -87, 68, 5, -67, 85, -12, 17, -82, 81, 1, -9, 4, -67, 81, 1, -76, 35, 37,
			-12, 21, -2, 20, -71, 29, 10, 5, -5, 1, -66, 86, -3, -77, 69, 0, 13, 2, -74, 82, -13, 22, 0, -12, -53 };

	private static int seed = 16;

	/**
	 * Starts from valueA + 65, reads the table from index 437 - base and returns 63 - len bytes,
	 * so len = 12 gives 51 characters; each next byte is the previous value plus the entry, minus
	 * 2. Several callers derive their arguments from table entries or from seed, so editing either
	 * changes other messages.
	 */
	private static String decodeString(final int valueA, final int len, final int base) {
		final byte data[] = encodedBytes;
		int index = 0;
		int keyIndex = valueA + 65;
		final int length = 63 - len;
		int dataIndex = 437 - base;
		final byte stringData[] = new byte[length];
		final int last = length - 1;
		if (data == null) {
			keyIndex = dataIndex++ + last - 2;
		}
		while (true) {
			stringData[index] = (byte) keyIndex;
			if (index == last) {
				return new String(stringData, 0).intern();
			}
			++index;
			keyIndex = keyIndex + data[dataIndex++] - 2;
		}
	}

	/**
	 * extrasStore is handed to the delegate at creation and is refilled with the request's extras
	 * after each accepted load.
	 */
	private final RequestBuilder requestFactory;
	private final AdapterFactory extrasStore = new AdapterFactory();

	/**
	 * adDelegate stays null until the first loadAd, and every method that uses it checks for that.
	 */
	private RemoteService adDelegate;
	private ViewGroup container;
	private String adUnitId;
	private AdSize[] adSizes;
	private ResultCallback2 adListener;
	private ListenerAdapter appEventListener;
	private MediaListener mediaListener;

	/**
	 * Creates a container for the given view group.
	 */
	public BannerContainer(ViewGroup viewGroup) {
		// Public constructors use the shared RequestBuilder; the package constructor lets a
		// different factory be passed in.
		this(viewGroup, null, false, RequestBuilder.getInstance());
	}

	public BannerContainer(ViewGroup viewGroup, AttributeSet attrs, boolean allowGet) {
		this(viewGroup, attrs, allowGet, RequestBuilder.getInstance());
	}

	BannerContainer(ViewGroup viewGroup, AttributeSet attrs, boolean allowGet, RequestBuilder requestFactory) {

		this.container = viewGroup;
		this.requestFactory = requestFactory;

		// Without attributes nothing is set, so the sizes and the unit id must come from the
		// setters before loadAd.
		if (attrs != null) {
			Context context = viewGroup.getContext();
			try {
				com.google.android.gms.internal.an attributeParser = new com.google.android.gms.internal.an(
						context, attrs);
				adSizes = attributeParser.ˊ(allowGet);
				adUnitId = attributeParser.ˊ();
			} catch (IllegalArgumentException e) {
				AppUtils.showErrorMessage(viewGroup,
						new com.google.android.gms.internal.ak(context, AdSize.DEFAULT), e.getMessage(),
						e.getMessage());
				return;
			}
			// In the layout editor only a placeholder message sized to the first parsed size is
			// shown; this needs a non-empty array from the parser.
			if (viewGroup.isInEditMode()) {
				com.google.android.gms.internal.ak adSizeInfo = new com.google.android.gms.internal.ak(
						context, adSizes[0]);
				byte base = encodedBytes[15];
				int mixed = base | 0x32;
				AppUtils.showMessage(viewGroup, adSizeInfo, decodeString(base, mixed, mixed | 0x144));
				return;
			}
		}
	}

	private void addAdViewToContainer() {
		try {
			RemoteWrapper remote = adDelegate.getSession();
			if (remote == null) {
				return;
			}

			// The unwrapped object is cast to View; any other type throws ClassCastException.
			View adView = (View) ObjectWrapper.unwrap(remote);
			container.addView(adView);
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], encodedBytes[1], 362), e);
		}
	}

	private void createAdManager() throws RemoteException {

		// loadAd calls this only when adDelegate is null, so in practice both the sizes and the
		// unit id must be set before the first load.
		if ((this.adSizes == null || this.adUnitId == null) && this.adDelegate == null) {
			byte base;
			throw new IllegalStateException(
					decodeString(encodedBytes[60], base = encodedBytes[15], base | 0x151));
		}

		Context context = container.getContext();
		this.adDelegate = ClientLoader.loadClient(
				context, new com.google.android.gms.internal.ak(context, this.adSizes),
				this.adUnitId, this.extrasStore);

		// Listeners set before the delegate existed are registered here, each in its own wrapper.
		if (this.appEventListener != null) {
			this.adDelegate.registerCallback(new AdEventForwarder(this.appEventListener));
		}

		if (this.adListener != null) {
			this.adDelegate.registerListener(new ForwardingCallback(this.adListener));
		}

		if (this.mediaListener != null) {
			this.adDelegate.registerObserver(new RegistryService(this.mediaListener));
		}

		// The view is added only after all listeners are registered.
		addAdViewToContainer();
	}

	/**
	 * Returns the registered {@link AdListener}.
	 */
	public ResultCallback2 getAdListener() {
		return this.adListener;
	}

	public MediaListener getMediaListener() {
		return this.mediaListener;
	}

	public void pause() {
		try {
			if (this.adDelegate != null) {
				// pause forwards to the delegate's stop().
				this.adDelegate.stop();
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], encodedBytes[70], encodedBytes[15]), e);
		}
	}

	public void resume() {
		try {
			if (this.adDelegate != null) {
				// resume forwards to the delegate's close().
				this.adDelegate.close();
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], encodedBytes[69], 236), e);
		}
	}

	/**
	 * Assign an instance of {@link MediaListener}
	 */
	public void setMediaListener(MediaListener mediaListener) {
		try {
			this.mediaListener = mediaListener;
			if (this.adDelegate != null) {
				// Clearing the listener passes null to the delegate rather than a wrapper.
				this.adDelegate.registerObserver(mediaListener != null ? new RegistryService(
						mediaListener) : null);
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], -encodedBytes[192], seed | 0x103), e);
		}
	}

	/**
	 * Assign an instance of {@link ListenerAdapter}
	 */
	public void setAppEventListener(ListenerAdapter appEventListener) {
		try {
			this.appEventListener = appEventListener;
			if (this.adDelegate != null) {
				this.adDelegate.registerCallback(appEventListener != null ? new AdEventForwarder(
						appEventListener) : null);
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], -encodedBytes[125], seed | 0xa5), e);
		}
	}

	/**
	 * Assign an instance of {@link AdListener}
	 */
	public void setAdListener(ResultCallback2 adListener) {
		try {
			this.adListener = adListener;
			if (this.adDelegate != null) {
				this.adDelegate.registerListener(adListener != null ? new ForwardingCallback(adListener)
						: null);
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], seed | 0xc, seed | 0xc7), e);
		}
	}

	/**
	 * Creates the ad manager if needed and passes it a request built from the
	 * given {@link AdRequest2}.
	 */
	public void loadAd(AdRequest2 adRequest) {
		try {
			if (this.adDelegate == null) {
				createAdManager();
			}
			// The boolean from verify decides whether the extras are stored; on false the store
			// keeps the earlier extras. An IllegalStateException from createAdManager is not
			// caught here.
			if (this.adDelegate.verify(requestFactory.buildRequest(this.container.getContext(), adRequest))) {
				extrasStore.setAdapterInstances(adRequest.getMediationExtras());
				extrasStore.setAdapterExtras(adRequest.getNetworkExtrasMap());
			}
		} catch (RemoteException e) {
			byte base = encodedBytes[6];
			Logger4.warn(decodeString(base, base | 0x28, encodedBytes[118]), e);
		}
	}

	/**
	 * Sets the ad unit ID; it can be set only once.
	 */
	public void setAdUnitId(String adUnitId) {
		// A second call throws even with the same value; an earlier null counts as unset.
		if (this.adUnitId != null) {
			throw new IllegalStateException(decodeString(encodedBytes[60], encodedBytes[42], 45));
		}
		this.adUnitId = adUnitId;
	}

	/**
	 * Sets the ad sizes; they can be set only once.
	 */
	public void setAdSizes(AdSize... adSizes) {
		// Only this setter is guarded; applySizes can replace the sizes at any time.
		if (this.adSizes != null) {
			throw new IllegalStateException(decodeString(encodedBytes[60], encodedBytes[49], 129));
		}
		applySizes(adSizes);
	}

	/**
	 * Returns the registered {@link ListenerAdapter}.
	 */
	public ListenerAdapter getAppEventListener() {
		return this.appEventListener;
	}

	public void applySizes(AdSize... adSizes) {
		this.adSizes = adSizes;

		try {
			if (this.adDelegate != null) {
				this.adDelegate.setConfig(new com.google.android.gms.internal.ak(this.container
						.getContext(), this.adSizes));
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], encodedBytes[1], encodedBytes[293]), e);
		}

		// Layout is requested even when the remote update failed.
		this.container.requestLayout();
	}

	/**
	 * Returns the size reported by the ad manager, or else the first
	 * configured size, or null if none is set.
	 */
	public AdSize getAdSize() {
		try {
			if (this.adDelegate != null) {
				com.google.android.gms.internal.ak adSizeParcel = this.adDelegate.getConfig();
				// When a delegate exists its reported size wins; the local sizes are used only
				// without a delegate or after a RemoteException, so sizes {A, B} with no delegate
				// give A.
				return adSizeParcel.ˊ();
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], -encodedBytes[184], seed | 0x186), e);
		}
		return (this.adSizes != null) ? this.adSizes[0] : null;
	}

	/**
	 * Returns the configured ad sizes.
	 */
	public AdSize[] getAdSizes() {
		return this.adSizes;
	}

	public void destroy() {
		try {
			if (this.adDelegate != null) {
				// destroy forwards to the delegate's start().
				this.adDelegate.start();
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], -encodedBytes[247], seed | 0x89), e);
		}
	}

	public String getAdUnitId() {
		return this.adUnitId;
	}

	public void stop() {
		try {
			if (this.adDelegate != null) {
				// stop forwards to the delegate's flush().
				this.adDelegate.flush();
			}
		} catch (RemoteException e) {
			Logger4.warn(decodeString(encodedBytes[6], encodedBytes[56], seed | 0x1a1), e);
		}
	}
}
