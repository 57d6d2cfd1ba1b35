package com.norritro.agent;

/**
 * Platform generations that keep older settings: before Ice Cream Sandwich, and before Jelly
 * Bean MR1 moved global settings out of the secure table.
 */
public final class DeviceCompat {

	private DeviceCompat() {
	}

	public static boolean isLegacyPlatform() {
		return !SdkVersions.isIceCreamSandwich();
	}

	public static boolean isLegacySettingsPlatform() {
		return !SdkVersions.isJellyBeanMr1();
	}
}
