package com.norritro.agent;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Immutable request parameters collected by a {@link Builder}.
 */
@SuppressWarnings("deprecation")
public final class AdRequest2 {

	/** Value derived from a decoded constant. */
	public final static String KEY;

	private final Date birthday;
	private final String contentUrl;
	private final int gender;
	private final Set<String> testDevices;
	private final Set<String> keywords;
	private final Location location;

	/** Encoded data read by {@link #decodeString}. */
	private final static byte[] encodedBytes = { 63, -22, 15, -50, -4, -4, 13, 15, -15, 9, 1 };

	private static int seed = 89;

	static {
		// Runs once at class load. An unchecked exception thrown here fails loading with
		// ExceptionInInitializerError.
		int factor = encodedBytes[10] - 1;
		KEY = AppUtils.hash(decodeString(factor, factor, factor).intern());
	}

	/**
	 * Builds 3*factor + 8 bytes; for factor 2 that is 14. The first byte is 101 - 2*base, and each
	 * later byte is the previous one minus the next table entry plus 4. Reading starts at index 4
	 * - 4*valueA.
	 */
	private static String decodeString(final int factor, final int valueA, final int base) {
		int keyIndex = 101 - (base * 2);
		int index = -1;
		final int length = factor * 3 + 8;
		final byte data[] = encodedBytes;
		int dataIndex = 3 - (valueA * 4);
		final byte stringData[] = new byte[length];
		final int last = length - 1;
		if (data == null) {
			keyIndex = last + -keyIndex + 4;
		}
		while (true) {
			index++;
			dataIndex++;
			stringData[index] = (byte) keyIndex;
			if (index == last) {
				return new String(stringData, 0);
			}
			keyIndex = keyIndex + -data[dataIndex] + 4;
		}
	}

	private final String requestAgent;

	private final Map<Class<? extends ExtrasMarker>, ExtrasMarker> mediationExtras;
	private final Map<Class<? extends Lifecycle2>, Bundle> networkExtras;
	private final boolean testMode;
	private final int tagForChildDirected;
	private final AdRequestConfig customTargeting;

	/**
	 * Public builder for instances of {@link AdRequest2}.
	 */
	public static final class Builder {
		private final HashSet<String> testDevices = new HashSet<String>();
		private final HashSet<String> keywords = new HashSet<String>();

		private final HashMap<Class<? extends Lifecycle2>, Bundle> networkExtras = new HashMap<Class<? extends Lifecycle2>, Bundle>();
		private final HashMap<Class<? extends ExtrasMarker>, ExtrasMarker> mediationExtras = new HashMap<Class<? extends ExtrasMarker>, ExtrasMarker>();
		private String requestAgent;
		/**
		 * -1 marks an unset value. setGender stores any int unchanged.
		 */
		private int gender = -1;
		/**
		 * Stays -1 only while setTagForChildDirected has never been called, since that method
		 * stores only 0 or 1.
		 */
		private int tagForChildDirected = -1;
		private String contentUrl;

		/**
		 * Specifies gender.
		 */
		public void setGender(int gender) {
			this.gender = gender;
		}

		private Location location;
		private boolean testMode = false;
		private Date birthday;

		/**
		 * Sets location information for the request.
		 */
		public void setLocation(Location location) {
			this.location = location;
		}

		/**
		 * Adds mediation extras. A {@link BundleExtras} is stored as network
		 * extras for {@link AdMobAdapter}; any other instance is kept by its
		 * class.
		 */
		@Deprecated
		public void addMediationExtras(ExtrasMarker extras) {
			if (extras instanceof BundleExtras) {
				Class<AdMobAdapter> admobAdapterClass = AdMobAdapter.class;
				addNetworkExtras(admobAdapterClass, ((BundleExtras) extras).getBundle());
			} else {
				// Keyed by runtime class, so a second instance of the same class replaces the
				// first.
				mediationExtras.put(extras.getClass(), extras);
			}
		}

		/**
		 * Sets the extras bundle for an adapter class.
		 * 
		 * @param networkAdapterClass
		 *            Adapter class which inherits the {@link Lifecycle2}
		 *            interface
		 * @param networkExtras
		 *            A Bundle for the adapter class specified in the first
		 *            argument
		 */
		public void addNetworkExtras(Class<? extends Lifecycle2> networkAdapterClass, Bundle networkExtras) {
			// A later call with the same adapter class replaces the earlier bundle.
			this.networkExtras.put(networkAdapterClass, networkExtras);
		}

		/**
		 * Adds a value to the test device set.
		 */
		public void addTestDevice(String deviceId) {
			// Duplicate ids collapse to a single entry in the HashSet.
			testDevices.add(deviceId);
		}

		/**
		 * Specifies the client's birthday.
		 */
		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}

		/**
		 * Sets the test mode flag.
		 * 
		 * @param forceTestMode
		 *            the new test mode flag
		 */
		public void setTestMode(boolean forceTestMode) {
			this.testMode = forceTestMode;
		}

		/**
		 * Adds a keyword to this request.
		 */
		public void addKeyword(String keyword) {
			this.keywords.add(keyword);
		}

		/**
		 * Sets the child-directed tag: 1 for {@code true}, 0 for
		 * {@code false}.
		 */
		public void setTagForChildDirected(boolean tagForChildDirectedTreatment) {
			this.tagForChildDirected = tagForChildDirectedTreatment ? 1 : 0;
		}

		/**
		 * Specifies the content URL.
		 * 
		 * @param contentUrl
		 *            the content URL string.
		 */
		public void setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
		}

		/** Sets the request agent string. */
		public void setRequestAgent(String requestAgent) {
			this.requestAgent = requestAgent;
		}
	}

	public AdRequest2(Builder builder) {
		// Builds a request with no custom targeting.
		this(builder, null);
	}

	public AdRequest2(Builder builder, AdRequestConfig customTargeting) {
		this.birthday = builder.birthday;
		this.contentUrl = builder.contentUrl;
		this.gender = builder.gender;
		// unmodifiableSet wraps the builder's set without copying it. Later builder calls still
		// show through this request.
		this.testDevices = Collections.unmodifiableSet(builder.testDevices);
		this.location = builder.location;
		this.testMode = builder.testMode;
		this.networkExtras = Collections.unmodifiableMap(builder.networkExtras);
		this.mediationExtras = Collections.unmodifiableMap(builder.mediationExtras);
		this.requestAgent = builder.requestAgent;
		this.customTargeting = customTargeting;
		this.tagForChildDirected = builder.tagForChildDirected;
		this.keywords = Collections.unmodifiableSet(builder.keywords);
	}

	/**
	 * Returns whether test mode was set on this request.
	 */
	public boolean isTestMode() {
		return this.testMode;
	}

	/**
	 * Returns the request agent string.
	 */
	public String getRequestAgent() {
		return this.requestAgent;
	}

	public AdRequestConfig getCustomTargeting() {
		return customTargeting;
	}

	public int getTagForChildDirected() {
		return tagForChildDirected;
	}

	/**
	 * Returns the mediation extras stored for the given class.
	 */
	@Deprecated
	public <T extends ExtrasMarker> T getMediationExtra(Class<T> type) {
		// Entries added through addMediationExtras are keyed by their own class, so the cast
		// matches them. An absent type returns null.
		@SuppressWarnings("unchecked")
		T result = (T) mediationExtras.get(type);
		return result;
	}

	/**
	 * Returns the client's birthday.
	 */
	public Date getBirthday() {
		return this.birthday;
	}

	/**
	 * Returns whether the id from {@link AppUtils#getAndroidId} is among the
	 * keywords.
	 */
	public boolean isTestDevice(Context context) {
		String androidId = AppUtils.getDeviceHash(context);
		return this.keywords.contains(androidId);
	}

	/**
	 * Returns the Bundle stored for the given adapter class.
	 */
	public Bundle getNetworkExtras(Class<? extends Lifecycle2> adapterClass) {
		// Returns null when no bundle was added for the class.
		return networkExtras.get(adapterClass);
	}

	/**
	 * Returns the content URL if specified.
	 */
	public String getContentUrl() {
		return contentUrl;
	}

	/**
	 * Returns client's gender.
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * Returns the set of testDevices associated with this AdRequest.
	 */
	public Set<String> getTestDevices() {
		// The returned view throws UnsupportedOperationException on any change.
		return testDevices;
	}

	/**
	 * Returns the map of mediation extras.
	 */
	public Map<Class<? extends ExtrasMarker>, ExtrasMarker> getMediationExtras() {
		return mediationExtras;
	}

	/**
	 * Returns client's location.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * Returns the map of network extras.
	 */
	public Map<Class<? extends Lifecycle2>, Bundle> getNetworkExtrasMap() {
		return networkExtras;
	}
}
